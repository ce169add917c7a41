/*
 * Builds one page per package in the list, each holding a two-column staggered grid of that
 * package's products driven by its own GiftBoxGoodsAdapter, and hands these ready-made views to a
 * ViewPager. All pages and grid adapters are created once, in the constructor. After that,
 * instantiateItem and destroyItem only attach and detach views that already exist, at the same
 * index as their package. Tapping a product opens ProductDetailActivity for a result, and
 * updateChoosed later pushes the chosen products into one page's grid adapter.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrevik.mt.R;
import com.dorrevik.mt.presenter.model.giftbox.Pageagelist;
import com.dorrevik.mt.presenter.model.giftbox.Productlist;
import com.dorrevik.mt.ui.activity.MTBaseActivity;
import com.dorrevik.mt.ui.activity.ProductDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class GiftBoxVPAdapter extends PagerAdapter {

    private Context context;
    /**
     * initViews fills the pages and their grid adapters in step, so index i in both lists belongs
     * to entry i of pageagelist.
     */
    private List<View> views;
    private List<GiftBoxGoodsAdapter> giftBoxGoodsAdapters;

    private List<Pageagelist> pageagelist;
    private LayoutInflater layoutInflater;

    /**
     * The page count is fixed in the constructor, so later changes to the passed list do not
     * change getCount.
     */
    private int size = 0;

    private GiftBoxGoodsAdapter.GoodsCancelClick goodsCancelClick;
    private GiftBoxGoodsAdapter.GoodsAddClick goodsAddClick;

    public GiftBoxVPAdapter(Context context, List<Pageagelist> pageagelist, GiftBoxGoodsAdapter.GoodsAddClick goodsAddClick, GiftBoxGoodsAdapter.GoodsCancelClick goodsCancelClick) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.pageagelist = pageagelist;
        // A null or empty list leaves size at 0, so there are no pages.
        if (this.pageagelist != null && this.pageagelist.size() > 0) {
            size = this.pageagelist.size();
        }
        this.goodsAddClick = goodsAddClick;
        this.goodsCancelClick = goodsCancelClick;
        initViews();
    }

    private void initViews() {
        views = new ArrayList<>();
        giftBoxGoodsAdapters = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // The view is inflated with a null parent because instantiateItem attaches it later,
            // so the layout params of the XML root are not applied.
            View view = layoutInflater.inflate(R.layout.item_vp_giftbox, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            StaggeredGridLayoutManager staggeredGridLayoutManager =
                    new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            // Each click listener captures this copy, so it reads its own page's package rather
            // than whatever the loop counter holds later.
            final int index = i;
            // Both this constructor call and the click callback parse the package id with
            // Integer.parseInt, so a non-numeric id throws NumberFormatException while the adapter
            // is being built.
            GiftBoxGoodsAdapter giftBoxGoodsAdapter = new GiftBoxGoodsAdapter(context, recyclerView, new RecycleItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The context must be an MTBaseActivity, because the result is requested
                    // through it with request code 1; the tapped product and the numeric package
                    // id go along as extras.
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("productlist", pageagelist.get(index).getProductlist().get(position));
                    intent.putExtra("pageListId", Integer.parseInt(pageagelist.get(index).getId()));
                    ((MTBaseActivity) context).startActivityForResult(intent, 1);
                }
            }, pageagelist.get(i).getProductlist(), Integer.parseInt(pageagelist.get(i).getId()), goodsAddClick, goodsCancelClick);
            giftBoxGoodsAdapters.add(giftBoxGoodsAdapter);
            recyclerView.setAdapter(giftBoxGoodsAdapter);
            views.add(view);
        }
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page key, and isViewFromObject matches it by
        // identity.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This only detaches the view; it stays in views and is re-added unchanged when the pager
        // needs this position again.
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void updateChoosed(int pageListId, List<Productlist> choosedProductlist){
        // pageListId is used as a list index, so it must equal the page's position, from 0 to
        // getCount()-1, or get throws IndexOutOfBoundsException.
        GiftBoxGoodsAdapter adapter = giftBoxGoodsAdapters.get(pageListId);
        adapter.setChoosedProductlist(choosedProductlist);
    }
}
