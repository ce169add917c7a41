/*
 * Lists goods with a cover, subtitle, description and a price given in cents. Row taps go by
 * position to the RecycleItemClickListener. Each row also has an add button that is set invisible
 * on every bind; its handler passes the goods, the cover drawable and the cover's screen position
 * and size to a ShopAdapter.GoodsAddClick.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.model.goods.Goods;
import com.dorrevik.mt.util.LogUtils;
import com.dorrevik.mt.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LikeGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private RecyclerView recyclerView;
    private RecycleItemClickListener recycleItemClickListener;
    /**
     * Backing list read by position; setData swaps it and rebinds every row.
     */
    private List<Goods> goodsList;
    /**
     * Receives add taps; it may be null, and then those taps do nothing.
     */
    private ShopAdapter.GoodsAddClick goodsAddClick;

    public LikeGoodsAdapter(Context mContext,
                            RecyclerView recyclerView,
                            RecycleItemClickListener recycleItemClickListener,
                            List<Goods> goodsList,
                            ShopAdapter.GoodsAddClick goodsAddClick) {
        this.mContext = mContext;
        this.recyclerView = recyclerView;
        this.recycleItemClickListener = recycleItemClickListener;
        this.goodsList = goodsList;
        this.goodsAddClick = goodsAddClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        final SimpleViewHolder holder = (SimpleViewHolder) holder1;
        // position is captured at bind time, so a tap reports the position from the row's last
        // bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.log("item 点击1");
                if (recycleItemClickListener != null) {
                    recycleItemClickListener.onItemClick(position);
                }
            }
        });
        final Goods goods = goodsList.get(position);
        // With no cover URL, a load still running for the recycled view's earlier item is
        // cancelled and the view is cleared.
        if (!StringUtil.isEmpty(goods.getCover_img())) {
            // Universal Image Loader's displayImage ties the load to this ImageView, so a newer
            // display call for the same view replaces an older one.
            MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(goods.getCover_img()), holder.imageView_cover);
        } else {
            MTApplication.imageLoader.cancelDisplayTask(holder.imageView_cover);
            holder.imageView_cover.setImageDrawable(null);
        }
        holder.textView_title.setText(goods.getSubtitle());
        holder.textView_foreword.setText(goods.getDesc());
        // The price comes in cents: "1999" shows ￥19.99, "12900" shows ￥129.
        String price = new DecimalFormat("0.##").format(Integer.parseInt(goods.getPrice()) / 100.0);
        holder.textView_price.setText("￥" + price);
        // Hidden on every bind, but it still takes up its space, since INVISIBLE, unlike GONE,
        // keeps the view in the layout.
        holder.imageView_goods_add.setVisibility(View.INVISIBLE);
        holder.imageView_goods_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.log("add 点击1");
                if (goodsAddClick != null) {
                    // getLocationOnScreen fills in the x and y of the cover's top-left corner in
                    // screen pixels; together with the width and height this tells the receiver
                    // where the cover sits. The drawable is whatever the cover shows at tap time,
                    // which is null if no image was loaded.
                    int[] location = new int[2];
                    holder.imageView_cover.getLocationOnScreen(location);
                    goodsAddClick.onAddClick(goods,
                            holder.imageView_cover.getDrawable(), location[0], location[1],
                            holder.imageView_cover.getWidth(), holder.imageView_cover.getHeight());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }

    /**
     * Views of one goods row, looked up once per inflated layout.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView_cover;
        public TextView textView_title, textView_foreword, textView_price;
        public ImageView imageView_goods_add;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            imageView_cover = (ImageView) itemView.findViewById(R.id.imageView_cover);
            textView_title = (TextView) itemView.findViewById(R.id.textView_title);
            textView_foreword = (TextView) itemView.findViewById(R.id.textView_foreword);
            textView_price = (TextView) itemView.findViewById(R.id.textView_price);
            imageView_goods_add = (ImageView) itemView.findViewById(R.id.imageView_goods_add);
        }
    }

    /**
     * Takes an ArrayList, replaces the list reference and rebinds all rows.
     */
    public void setData(ArrayList<Goods> goodsList) {
        this.goodsList = goodsList;
        notifyDataSetChanged();
    }
}
