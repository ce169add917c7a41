/*
 * onCreateView builds the two-column grid and wires the item tap (open detail) and the add tap
 * (limit check, then add one to the cart). onStart starts the first load only while the list is
 * empty. setGoods swaps in the result and pushes it to the adapter if the adapter exists.
 * goodsList is shared by the adapter and the tap handlers, so positions index the same list.
 */
package com.dorrevik.mt.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.goods.GoodsPresenter;
import com.dorrevik.mt.presenter.model.goods.Goods;
import com.dorrevik.mt.presenter.model.shopcart.ShopcartInfo;
import com.dorrevik.mt.presenter.shopcart.ShopcartPresenter;
import com.dorrevik.mt.ui.activity.GoodsDetailActivity;
import com.dorrevik.mt.ui.activity.MTBaseActivity;
import com.dorrevik.mt.ui.adapter.RecycleItemClickListener;
import com.dorrevik.mt.ui.adapter.ShopAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop tab: the slideshow header (lightning / box lists) and the goods in two staggered columns.
 * The goods are loaded on the first start; the list arrives through Main3Activity's GoodsListEvent
 * as setGoods, which may come before or after the views exist.
 */
public class ShopFragment extends Fragment {

    /** p_type 0 asks for goods of every type */
    private static final int PRODUCT_TYPE_ALL = 0;

    private View rootView;
    private RecyclerView recyclerView;
    private ShopAdapter adapter;

    private GoodsPresenter goodsPresenter;
    private ShopcartPresenter shopcartPresenter;

    /**
     * The tap handlers read this field by position, so after setGoods it must be the same list the
     * adapter shows.
     */
    private List<Goods> goodsList = new ArrayList<>();
    /**
     * Nothing here changes page or pageSize, so every load asks for page 1 with 20 items.
     */
    private int page = 1;
    private int pageSize = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the layout's root are not applied.
        rootView = inflater.inflate(R.layout.fragment_shop, null);
        goodsPresenter = new GoodsPresenter();
        shopcartPresenter = new ShopcartPresenter();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new ShopAdapter(getActivity(), recyclerView, new RecycleItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                // position indexes goodsList, so this relies on the adapter having received the
                // current list through setGoods.
                intent.putExtra("GoodsId", goodsList.get(position).getId()); // 传递商品Id
                startActivity(intent);
            }
        }, goodsList, new ShopAdapter.GoodsAddClick() {
            @Override
            public void onAddClick(Goods goods, Drawable drawable, float startLocationX, float startLocationY,
                                   int imageWidth, int imageHeight) {
                // 添加至购物车
                MTBaseActivity activity = (MTBaseActivity) getActivity();
                // Example: with a limit of "2" and 2 already in the cart, 3 > 2, so the toast
                // shows; with 1 in the cart, 2 > 2 is false and the item is added.
                if (isOverLimit(goods)) {
                    activity.showToast("该商品每人限购" + goods.getPer_person() + "个");
                } else {
                    shopcartPresenter.add(goods, 1);
                    activity.showToast("成功加入购物车");
                }
            }
        });
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any start with an empty list reloads, including after a load that returned no goods;
        // showLoading is only turned on here.
        if (goodsList.isEmpty()) {
            ((MTBaseActivity) getActivity()).showLoading();
            goodsPresenter.loadGoodsList(MTApplication.token, page, pageSize, PRODUCT_TYPE_ALL);
        }
    }

    public void setGoods(List<Goods> goods) {
        // null becomes an empty list, so the isEmpty check in onStart and the adapter never see
        // null.
        goodsList = goods != null ? goods : new ArrayList<Goods>();
        // Before onCreateView the adapter is null; the list is still kept and given to the adapter
        // when it is created.
        if (adapter != null) {
            adapter.setGoodsList(goodsList);
        }
    }

    /**
     * True when the cart already holds this item and one more would go above its per-person limit.
     */
    private boolean isOverLimit(Goods goods) {
        // Goods not yet in the cart are never over the limit, whatever per_person holds.
        for (ShopcartInfo info : shopcartPresenter.getItems()) {
            if (info.getGoods().getId().equals(goods.getId())
                    && info.getCount() + 1 > Integer.parseInt(goods.getPer_person())) {
                return true;
            }
        }
        return false;
    }
}
