/*
 * Shows one card per Box in a RecyclerView, with cover, name, price in yuan and a like toggle.
 * Binding clears the cover, requests the image asynchronously and sets it only if the holder still
 * expects that URL. The like button changes the Box in place and calls InteractionPresenter. The
 * icon is re-derived from hasPraise on every bind, so recycled views show the current state. Card
 * taps go to BoxItemClick with the adapter position, which equals the list index since there are
 * no headers.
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
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SpecialBoxAdapter extends RecyclerView.Adapter<SpecialBoxAdapter.SimpleViewHolder> {

    private Context mContext;
    private BoxItemClick boxItemClick;

    private RecyclerView mRecyclerView;

    /**
     * Held by reference as passed in; setData swaps it.
     */
    private ArrayList<Box> boxArrayList;

    public SpecialBoxAdapter(Context context, RecyclerView recyclerView, ArrayList<Box> boxArrayList, BoxItemClick itemClick) {
        mContext = context;
        boxItemClick = itemClick;
        mRecyclerView = recyclerView;
        this.boxArrayList = boxArrayList;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_specialbox, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder simpleViewHolder, final int position) {
        final Box box = boxArrayList.get(position);

        // Cleared first so a recycled holder never shows the previous box's cover while the new
        // one loads.
        simpleViewHolder.cover.setImageDrawable(null);
        // Images load through loadImage rather than being displayed into the view, so the URL is
        // kept in the cover's tag and a slow result for a box this holder no longer shows is
        // dropped.
        simpleViewHolder.cover.setTag(ImageUrlBuilder.resolveUrl(box.getCover_img()));
        MTApplication.imageLoader.loadImage(ImageUrlBuilder.resolveUrl(box.getCover_img()), MTApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A null imageUri skips the tag check and the bitmap is set anyway.
                if (imageUri != null && !imageUri.equals(simpleViewHolder.cover.getTag())) return;
                simpleViewHolder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                simpleViewHolder.cover.setImageBitmap(loadedImage);
            }
        });
        simpleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (boxItemClick != null) {
                    // position is captured at bind time and equals the index into boxArrayList.
                    boxItemClick.onItemClick(position);
                }
            }
        });

        simpleViewHolder.title.setText(box.getName());

        // The ".00" pattern forces two decimals and allows zero integer digits. So 12900 shows as
        // "129.00" and 50 shows as ".50".
        DecimalFormat df = new DecimalFormat(".00");
        // The price is in cents: 1999 is shown as "￥ 19.99".
        double dollar = Integer.valueOf(box.getPrice()) / 100.0;
        simpleViewHolder.price.setText("￥ " + df.format(dollar));

        simpleViewHolder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that ClickThrottle reports as too rapid, then sends users without a
                // token to the login prompt before any state changes.
                if (ClickThrottle.isRapidClick()) {
                    return;
                }

                if (!MTApplication.hasToken()) {
                    Intent intent = new Intent(mContext, LoginPromptActivity.class);
                    mContext.startActivity(intent);
                    return;
                }

                // Toggles optimistically: the Box and the icon change right away, and the
                // presenter is told the new state. E.g. praise 10 with hasPraise 0 becomes
                // hasPraise 1 and praise 11; a second tap returns to 0 and 10. Any hasPraise value
                // other than 1 counts as not liked.
                int praise = box.getPraise();
                InteractionPresenter interactionPresenter = new InteractionPresenter();
                if (box.getHasPraise() != 1) {
                    box.setHasPraise(1);// 已赞
                    interactionPresenter.praise(MTApplication.token, "box", box.getId(), true);
                    praise++;
                    simpleViewHolder.like.setImageResource(R.mipmap.ic_like);// 爱心填充
                } else {
                    box.setHasPraise(0);
                    interactionPresenter.praise(MTApplication.token, "box", box.getId(), false);
                    praise--;
                    simpleViewHolder.like.setImageResource(R.mipmap.ic_unlike);// 爱心未填充
                }
                box.setPraise(praise);
            }
        });

        // Set on every bind, after the listener, so a recycled holder's icon matches this box
        // rather than the one it showed before.
        if (box.getHasPraise() == 1) {
            simpleViewHolder.like.setImageResource(R.mipmap.ic_like);// 爱心填充
        } else {
            simpleViewHolder.like.setImageResource(R.mipmap.ic_unlike);// 爱心未填充
        }
    }

    @Override
    public int getItemCount() {
        return boxArrayList.size();
    }

    /**
     * Replaces the list reference and redraws every card.
     */
    public void setData(ArrayList<Box> data) {
        this.boxArrayList = data;
        notifyDataSetChanged();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public ImageView like;
        public TextView title;
        public TextView price;

        public SimpleViewHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.imageView_cover);
            like = (ImageView) view.findViewById(R.id.imageView_like);
            title = (TextView) view.findViewById(R.id.textView_name);
            price = (TextView) view.findViewById(R.id.textView_price);
        }

    }

    /**
     * Receives the tapped card's adapter position.
     */
    public interface BoxItemClick {
        void onItemClick(int position);
    }
}
