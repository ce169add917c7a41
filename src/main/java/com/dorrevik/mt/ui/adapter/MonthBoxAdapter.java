/*
 * Shows a list of Box objects as cards with a cover, name, month tag, price and like toggle.
 * onBindViewHolder loads the cover into a bitmap through MTApplication.imageLoader and sets it
 * itself, using the cover's tag to drop late loads. The like button flips the box's hasPraise flag
 * and praise count in place, calls InteractionPresenter.praise and swaps the icon; when there is
 * no token it opens LoginPromptActivity instead. Card taps go to BoxItemClick with the adapter
 * position.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.favor.InteractionPresenter;
import com.dorrevik.mt.presenter.model.box.Box;
import com.dorrevik.mt.ui.activity.LoginPromptActivity;
import com.dorrevik.mt.util.ClickThrottle;
import com.dorrevik.mt.util.DateUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

public class MonthBoxAdapter extends RecyclerView.Adapter<MonthBoxAdapter.SimpleViewHolder> {
    private Context mContext;
    private RecyclerView mRecyclerView;
    /**
     * Held by reference; setData replaces it and rebinds all cards.
     */
    private ArrayList<Box> boxArrayList;
    private BoxItemClick boxItemClick;

    public MonthBoxAdapter(Context context, RecyclerView recyclerView, ArrayList<Box> boxArrayList
            , BoxItemClick boxItemClick) {
        this.mContext = context;
        this.boxItemClick = boxItemClick;
        this.mRecyclerView = recyclerView;
        this.boxArrayList = boxArrayList;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_monthbox, parent, false);
        return new SimpleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder simpleViewHolder, final int position) {
        final Box box = boxArrayList.get(position);
        // Cleared before loading so a recycled card does not show the previous box's cover while
        // the new one loads.
        simpleViewHolder.cover.setImageDrawable(null);
        // The URL is kept in the cover's tag, so a load that completes after the row was bound to
        // another box is dropped.
        simpleViewHolder.cover.setTag(ImageUrlBuilder.resolveUrl(box.getCover_img()));
        MTApplication.imageLoader.loadImage(ImageUrlBuilder.resolveUrl(box.getCover_img())
                , MTApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A null imageUri skips the tag check, and the bitmap is set anyway.
                if (imageUri != null && !imageUri.equals(simpleViewHolder.cover.getTag())) return;
                simpleViewHolder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                simpleViewHolder.cover.setImageBitmap(loadedImage);
            }
        });
        simpleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (boxItemClick != null) {
                    boxItemClick.onItemClick(position);
                }
            }
        });
        simpleViewHolder.title.setText(box.getName());
        // 盒子月份
        Date date = DateUtils.parseDate(box.getMarket_time());
        // Date.getMonth is zero-based, and the int sum is computed before the string is joined.
        // For example, a March market_time gives 2 + 1 = 3, shown as "3月盒子".
        simpleViewHolder.tag.setText(date.getMonth() + 1 + "月盒子");
        // The price is in cents and formatted with ".00". For example, "1999" shows as "￥ 19.99",
        // "6900" as "￥ 69.00" and "50" as "￥ .50", because the pattern requires no integer digit.
        // A non-numeric price throws NumberFormatException.
        simpleViewHolder.price.setText("￥ " + new DecimalFormat(".00")
                .format(Integer.valueOf(box.getPrice()) / 100.0));
        simpleViewHolder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that ClickThrottle reports as rapid are ignored.
                if (!ClickThrottle.isRapidClick()) {
                    if (MTApplication.hasToken()) {
                        // The flag and count are changed on the Box itself, so a later rebind
                        // shows the new state. The icon is set directly here because the adapter
                        // is not notified.
                        int praise = box.getPraise();
                        InteractionPresenter interactionPresenter = new InteractionPresenter();
                        if (box.getHasPraise() != 1) {
                            box.setHasPraise(1);
                            interactionPresenter.praise(MTApplication.token, "box", box.getId(), true);
                            praise = praise + 1;
                            simpleViewHolder.like.setImageResource(R.mipmap.ic_like);
                        } else {
                            box.setHasPraise(0);
                            interactionPresenter.praise(MTApplication.token, "box", box.getId(), false);
                            praise = praise - 1;
                            simpleViewHolder.like.setImageResource(R.mipmap.ic_unlike);
                        }
                        box.setPraise(praise);
                    } else {
                        Intent intent = new Intent(mContext, LoginPromptActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        // The icon is set from hasPraise on every bind, because a recycled card still shows the
        // previous box's state.
        if (box.getHasPraise() == 1) {
            simpleViewHolder.like.setImageResource(R.mipmap.ic_like);
        } else {
            simpleViewHolder.like.setImageResource(R.mipmap.ic_unlike);
        }
    }

    @Override
    public int getItemCount() {
        return boxArrayList.size();
    }

    /**
     * Swaps in a new list and redraws all cards.
     */
    public void setData(ArrayList<Box> boxes) {
        this.boxArrayList = boxes;
        notifyDataSetChanged();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView tag;
        public TextView title;
        public TextView price;
        public ImageView like;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.imageView_cover);
            like = (ImageView) itemView.findViewById(R.id.imageView_like);
            tag = (TextView) itemView.findViewById(R.id.textView_tag);
            title = (TextView) itemView.findViewById(R.id.textView_title);
            price = (TextView) itemView.findViewById(R.id.textView_price);
        }
    }

    /**
     * Receives the adapter position of a tapped card.
     */
    public interface BoxItemClick {
        void onItemClick(int position);
    }
}
