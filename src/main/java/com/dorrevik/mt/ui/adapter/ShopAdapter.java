/*
 * Feeds a product grid whose first row is a banner header and whose other rows each show one
 * Goods. getItemViewType marks position 0 as the header, getItemCount adds one for it, and
 * onBindViewHolder subtracts one to index goodsList. The header slideshow takes two cover URLs
 * from the cached Newbanner and opens LightningListActivity or BoxListActivity when a slide is
 * tapped. Item taps go to RecycleItemClickListener with the goods index, and the add button passes
 * the cover's drawable, screen position and size to GoodsAddClick.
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
import com.dorrevik.mt.ui.view.MTSlideShowView;
import com.dorrevik.mt.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Position 0 always gets VIEWTYPE_HEADER and every other position VIEWTYPE_ITEM;
     * onCreateViewHolder treats any non-header type as an item.
     */
    private static int VIEWTYPE_HEADER = 1;
    private static int VIEWTYPE_ITEM = 2;

    private Context mContext;
    private RecyclerView recyclerView;
    /**
     * Holds only the goods; the header is not in this list, so adapter positions run one ahead of
     * its indexes.
     */
    private List<Goods> goodsList;
    private RecycleItemClickListener recycleItemClickListener;
    private GoodsAddClick goodsAddClick;

    public ShopAdapter(Context context, RecyclerView recyclerView
            , RecycleItemClickListener recycleItemClickListener, List<Goods> goodsList, GoodsAddClick goodsAddClick) {
        this.mContext = context;
        this.recyclerView = recyclerView;
        this.recycleItemClickListener = recycleItemClickListener;
        this.goodsList = goodsList;
        this.goodsAddClick = goodsAddClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        if (viewType == VIEWTYPE_HEADER) {
            View headerView = LayoutInflater.from(mContext)
                    .inflate(R.layout.head_shop, parent, false);
            return new HeadViewHolder(headerView);
        } else {
            View itemView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_goods, parent, false);
            return new SimpleViewHolder(itemView);
        }
    }

    /**
     * Builds the slideshow URLs from the Newbanner cached for the current token, with the
     * lightning cover first and the box cover second; the slide click handler relies on that
     * order. With no cached banner the list is empty.
     */
    private List<String> getUrls() {
        Newbanner newbanner = new NewbannerPresenter().getCachedNewbanner(MTApplication.token);
        List<String> coverImageList = new ArrayList<>();
        if (newbanner != null) {
            coverImageList.add(ImageUrlBuilder.resolveUrl(newbanner.getLightning().getCover_img()));
            coverImageList.add(ImageUrlBuilder.resolveUrl(newbanner.getBox().getCover_img()));
        }
        return coverImageList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeadViewHolder) {
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            // The URLs are read again on every header bind, so a banner cached later appears after
            // the next rebind.
            headViewHolder.mtSlideShowView.setImageUrls(getUrls());
            headViewHolder.mtSlideShowView.setOnItemClickListner(new MTSlideShowView.OnSlideItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Slide 0 opens the lightning list and slide 1 the box list; any other index
                    // does nothing.
                    if (position == 0) {
                        Intent lightningIntent = new Intent(mContext, LightningListActivity.class);
                        mContext.startActivity(lightningIntent);
                    }
                    if (position == 1) {
                        Intent boxIntent = new Intent(mContext, BoxListActivity.class);
                        mContext.startActivity(boxIntent);
                    }
                }
            });
            // The cast requires a StaggeredGridLayoutManager; full span stretches the header
            // across every column.
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams)
                    headViewHolder.itemView.getLayoutParams();
            params.setFullSpan(true);
            headViewHolder.itemView.setLayoutParams(params);
        }
        if (holder instanceof SimpleViewHolder) {
            final SimpleViewHolder simpleViewHolder = (SimpleViewHolder) holder;
            // For example, adapter position 3 maps to goodsList index 2, because position 0 is the
            // header.
            final int index = position - 1;
            simpleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (recycleItemClickListener != null) {
                        // The listener gets the goods index, not the adapter position.
                        recycleItemClickListener.onItemClick(index);
                    }
                }
            });

            final Goods goods = goodsList.get(index);
            // Cleared first so a recycled cell shows no old cover; an empty cover_img leaves it
            // blank.
            simpleViewHolder.imageView_cover.setImageDrawable(null);
            if (!StringUtil.isEmpty(goods.getCover_img())) {
                MTApplication.imageLoader.displayImage(ImageUrlBuilder
                        .resolveUrl(goods.getCover_img())
                        , simpleViewHolder.imageView_cover);

            }
            simpleViewHolder.textView_title.setText(goods.getSubtitle());
            simpleViewHolder.textView_foreword.setText(goods.getDesc());
            // The price is in cents, e.g. "1999" shows as "￥19.99" and "12900" as "￥129". A
            // non-numeric price throws.
            String price = new DecimalFormat("0.##").format(Integer.parseInt(goods.getPrice()) / 100.0);
            simpleViewHolder.textView_price.setText("￥" + price);
            simpleViewHolder.imageView_goods_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (goodsAddClick != null) {
                        int[] location = new int[2];
                        // The location is read at tap time, so it reflects the current scroll
                        // position.
                        simpleViewHolder.imageView_cover.getLocationOnScreen(location);
                        goodsAddClick.onAddClick(goods, simpleViewHolder.imageView_cover.getDrawable()
                                , location[0], location[1], simpleViewHolder.imageView_cover.getWidth(), simpleViewHolder.imageView_cover.getHeight());
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEWTYPE_HEADER;
        } else {
            return VIEWTYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // An empty goods list still yields one row, the header.
        return goodsList.size() + 1;
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView_cover;
        public TextView textView_title;
        public TextView textView_foreword;
        public TextView textView_price;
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
     * Holds the slideshow view from head_shop.
     */
    public static class HeadViewHolder extends RecyclerView.ViewHolder {
        private MTSlideShowView mtSlideShowView;

        public HeadViewHolder(View view) {
            super(view);
            mtSlideShowView = (MTSlideShowView) view.findViewById(R.id.slideshowView);
        }
    }

    /**
     * Replaces the goods reference and rebinds every row, header included, which also refreshes
     * the banner URLs.
     */
    public void setGoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
        notifyDataSetChanged();
    }

    /**
     * Receives the tapped goods with its cover drawable, the cover's top-left screen coordinates,
     * and its width and height in pixels.
     */
    public interface GoodsAddClick {
        void onAddClick(Goods goods, Drawable drawable, float startLocationX, float startLocationY,
                        int imageWidth, int imageHeight);
    }

}
