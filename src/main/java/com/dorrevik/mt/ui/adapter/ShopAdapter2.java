/*
 * Feeds a staggered-grid RecyclerView with two fixed header tiles followed by one card per Goods
 * entry. getItemViewType, getItemCount and onBindViewHolder all assume exactly two headers, and
 * binding subtracts two from the adapter position to reach goodsList, so those three places must
 * change together. Header tiles open the lightning and box list screens. Goods cards report taps
 * through RecycleItemClickListener by list index, and report the add button through GoodsAddClick
 * together with the cover's screen bounds. setGoodsList swaps the list and redraws every row.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.newbanner.NewbannerPresenter;
import com.dorrevik.mt.presenter.model.goods.Goods;
import com.dorrevik.mt.presenter.model.newbanner.Newbanner;
import com.dorrevik.mt.ui.activity.BoxListActivity;
import com.dorrevik.mt.ui.activity.LightningListActivity;
import com.dorrevik.mt.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ShopAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header and item view type codes. Any two distinct ints work, as onCreateViewHolder only
     * compares against VIEWTYPE_HEADER and treats every other type as an item.
     */
    private static int VIEWTYPE_HEADER = 0x01;
    private static int VIEWTYPE_ITEM = 0x02;

    private Context mContext;
    private RecycleItemClickListener recycleItemClickListener;
    private RecyclerView recyclerView;

    /**
     * Held by reference as passed in. Goods index i is drawn at adapter position i + 2.
     */
    private List<Goods> goodsList;
    private GoodsAddClick goodsAddClick;

    public ShopAdapter2(Context context, RecyclerView recyclerView,
                        RecycleItemClickListener recycleItemClickListener,
                        List<Goods> goodsList, GoodsAddClick goodsAddClick) {
        this.mContext = context;
        this.recyclerView = recyclerView;
        this.recycleItemClickListener = recycleItemClickListener;
        this.goodsList = goodsList;
        this.goodsAddClick = goodsAddClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the header code gets an item holder inflated from item_goods.
        if (viewType == VIEWTYPE_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.head_shop2, parent, false);
            return new HeadViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods, parent, false);
            return new SimpleViewHolder(view);
        }
    }

    /**
     * Reads the banner cached for the current token and returns the lightning cover URL, then the
     * box cover URL. Returns an empty list when nothing is cached.
     */
    private List<String> getUrls() {
        NewbannerPresenter newbannerPresenter = new NewbannerPresenter();
        Newbanner newbanner = newbannerPresenter.getCachedNewbanner(MTApplication.token);
        List<String> urls = new ArrayList();
        if (newbanner != null) {
            urls.add(newbanner.getLightning().getCover_img());
            urls.add(newbanner.getBox().getCover_img());
        }
        return urls;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof HeadViewHolder) {
            HeadViewHolder holder = (HeadViewHolder) viewHolder;

            // Position 0 is the lightning tile and position 1 the box tile. Both use local images
            // and start their list activity from the adapter's context.
            if (position == 0) {
                holder.imageView.setImageResource(R.mipmap.cover_lightning);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, LightningListActivity.class);
                        mContext.startActivity(intent);
                    }
                });
            }

            if (position == 1) {
                holder.imageView.setImageResource(R.mipmap.cover_box);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, BoxListActivity.class);
                        mContext.startActivity(intent);
                    }
                });
            }

            // Headers stretch across every column of the staggered grid. The cast requires the
            // RecyclerView to use a StaggeredGridLayoutManager, and the return keeps header rows
            // out of the goods branch below.
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            params.setFullSpan(true);
            holder.itemView.setLayoutParams(params);
            return;
        }

        if (viewHolder instanceof SimpleViewHolder) {
            SimpleViewHolder simpleViewHolder = (SimpleViewHolder) viewHolder;

            // Adapter position minus the two headers, e.g. position 5 shows goodsList.get(3). The
            // click listener reports this list index, not the adapter position.
            final int index = position - 2;
            simpleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recycleItemClickListener != null) {
                        recycleItemClickListener.onItemClick(index);
                    }
                }
            });

            final Goods goods = goodsList.get(index);
            // Clears whatever a recycled holder showed before, so a goods entry with an empty
            // cover stays blank instead of showing another item's picture.
            simpleViewHolder.imageView_cover.setImageDrawable(null);
            if (!StringUtil.isEmpty(goods.getCover_img())) {
                MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(goods.getCover_img()), simpleViewHolder.imageView_cover);
            }
            simpleViewHolder.textView_title.setText(goods.getSubtitle());
            simpleViewHolder.textView_foreword.setText(goods.getDesc());
            // Price is parsed as an integer in cents, so "1999" shows as ￥19.99 and "12900" as
            // ￥129; a non-numeric price throws NumberFormatException here.
            String dollar = new DecimalFormat("0.##").format(Integer.parseInt(goods.getPrice()) / 100.0);
            simpleViewHolder.textView_price.setText("￥" + dollar);

            simpleViewHolder.imageView_goods_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (goodsAddClick != null) {
                        // Position is read at tap time, not bind time, so it reflects where the
                        // cover sits on screen after scrolling. The callback gets the cover's
                        // current drawable, its top-left screen coordinates and its width and
                        // height.
                        int[] location = new int[2];
                        //获取控件在屏幕中位置
                        simpleViewHolder.imageView_cover.getLocationOnScreen(location);
                        goodsAddClick.onAddClick(goods, simpleViewHolder.imageView_cover.getDrawable(), location[0], location[1],
                                simpleViewHolder.imageView_cover.getWidth(), simpleViewHolder.imageView_cover.getHeight());
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // return type by position
        if (position == 0 || position == 1) {
            return VIEWTYPE_HEADER;
        }
        return VIEWTYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // two header items precede the goods
        return goodsList.size() + 2;
    }

    /**
     * Replaces the list reference and redraws all rows, headers included. The two headers stay at
     * positions 0 and 1 even when the new list is empty.
     */
    public void setGoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
        this.notifyDataSetChanged();
    }

    /**
     * Holds the cover, title, description, price and add-button views of one goods card, looked up
     * once per inflated item_goods view.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView_cover;

        public TextView textView_title;

        public TextView textView_foreword;

        public TextView textView_price;

        public ImageView imageView_goods_add;

        public SimpleViewHolder(View view) {
            super(view);
            imageView_cover = (ImageView) view.findViewById(R.id.imageView_cover);
            textView_title = (TextView) view.findViewById(R.id.textView_title);
            textView_foreword = (TextView) view.findViewById(R.id.textView_foreword);
            textView_price = (TextView) view.findViewById(R.id.textView_price);
            imageView_goods_add = (ImageView) view.findViewById(R.id.imageView_goods_add);
        }
    }

    public static class HeadViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }

    /**
     * Implemented by the host to react to the add button. startX and startY receive int screen
     * pixels widened to float.
     */
    public interface GoodsAddClick {
        void onAddClick(Goods goods, Drawable drawable, float startX, float startY, int boundWidth, int boundHeight);
    }
}
