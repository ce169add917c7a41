/*
 * Binds a list of boxes to RecyclerView rows, each with a cover loaded asynchronously, a status
 * tag worked out from market and offline times, name, foreword, price, like count and a like
 * toggle, and a share button. The adapter holds the caller's list reference, and setData swaps it
 * and rebinds every row. Row taps and share taps go out by bound position through the BoxItemClick
 * and ShareClick callbacks. A like tap is handled in place, updating the row, the Box object and a
 * praise request together, so later rebinds agree with it.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.util.ClickThrottle;
import com.dorrevik.mt.util.DateUtils;
import com.dorrevik.mt.util.LogUtils;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.favor.InteractionPresenter;
import com.dorrevik.mt.presenter.model.box.Box;
import com.dorrevik.mt.ui.activity.LoginPromptActivity;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MTBoxAdapter extends RecyclerView.Adapter<MTBoxAdapter.SimpleViewHolder> {

    private Context mContext;
    private BoxItemClick boxItemClick;
    private ShareClick shareClick;
    private RecyclerView mRecyclerView;

    private ArrayList<Box> boxArrayList;

    /**
     * The share callback is not passed here; until setShareClick is called, share taps do nothing.
     */
    public MTBoxAdapter(Context context, RecyclerView recyclerView, ArrayList<Box> boxes, BoxItemClick itemClick) {
        mContext = context;
        boxItemClick = itemClick;
        mRecyclerView = recyclerView;
        boxArrayList = boxes;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is not attached here; the RecyclerView adds it itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mtbox, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder simpleViewHolder, final int position) {
        final Box box = boxArrayList.get(position);
        // Clears the recycled row's previous cover so it does not flash while the new one loads.
        simpleViewHolder.cover.setImageDrawable(null);
        // The URL is kept in the cover's tag, so a load that completes after the row was bound to
        // another box is dropped.
        simpleViewHolder.cover.setTag(ImageUrlBuilder.resolveUrl(box.getCover_img()));
            MTApplication.imageLoader.loadImage(
                ImageUrlBuilder.resolveUrl(box.getCover_img()),
                MTApplication.getDisplayImageOptions(),
                new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A null imageUri skips the check and the bitmap is shown.
                        if (imageUri != null && !imageUri.equals(simpleViewHolder.cover.getTag())) return;
                        simpleViewHolder.cover.setScaleType(ImageView.ScaleType.FIT_XY);
                        simpleViewHolder.cover.setImageBitmap(loadedImage);
                    }
                });

            simpleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != boxItemClick){
                        // The position is the one captured at this bind; each bind replaces the
                        // listener.
                        boxItemClick.onItemClick(position);
                    }
                }
            });

        LogUtils.log("offlinetime = " + DateUtils.parseDate(box.getOffline_time()).getTime());
            // Tag order: not yet on sale, then sold out if an offline time is set (above 0) and
            // already past, otherwise the tag is hidden.
            simpleViewHolder.tag.setVisibility(View.VISIBLE);
            // Market time is checked first, so a box not yet on sale never shows as sold out.
            if(DateUtils.parseDate(box.getMarket_time()).getTime() > System.currentTimeMillis()) {
                simpleViewHolder.tag.setImageResource(R.mipmap.tag_nosale);
            } else if( DateUtils.parseDate(box.getOffline_time()).getTime() > 0
                    && DateUtils.parseDate(box.getOffline_time()).getTime() < System.currentTimeMillis() ) {
                simpleViewHolder.tag.setImageResource(R.mipmap.tag_soldout);
            } else {
                simpleViewHolder.tag.setVisibility(View.INVISIBLE);
            }

            simpleViewHolder.name.setText(box.getName());
            simpleViewHolder.foreword.setText(box.getForeword());
            simpleViewHolder.linearLayout_buy.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false does not consume the touch, so the buy area's normal
                    // handling still runs.
                    return false;
                }
            });
            // The price string is in the smallest unit, so 1999 shows as ￥19.99 and 9900 as ￥99.
            simpleViewHolder.price.setText("￥" + new DecimalFormat("0.##").format(Integer.parseInt(box.getPrice())/100.0));

        // The listener is replaced on each bind and acts on the box and holder of that bind.
        simpleViewHolder.linearLayout_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ClickThrottle filters rapid repeat taps; a logged-out user is sent to the login
                // prompt instead of toggling.
                if(!ClickThrottle.isRapidClick()) {
                    if(!MTApplication.hasToken()){
                        Intent it = new Intent(mContext,LoginPromptActivity.class);
                        mContext.startActivity(it);
                    }else{
                        // The new count comes from the displayed text, and the box's hasPraise
                        // flag and count are changed locally along with the request, so a rebind
                        // shows the new state.
                        int likenum = Integer.parseInt(simpleViewHolder.likenum.getText().toString());
                        InteractionPresenter praisePresenter = new InteractionPresenter();
                        // Only 1 counts as liked; any other value is treated as not liked.
                        // Example: a count of 10 goes to 11 with hasPraise 1, and a second tap
                        // brings it back to 10 with hasPraise 0.
                        if(box.getHasPraise() != 1){
                            box.setHasPraise(1);
                            // The boolean argument says whether the like is added (true) or
                            // removed (false).
                            praisePresenter.praise(MTApplication.token,"box",box.getId(),true);
                            likenum ++;
                            simpleViewHolder.likenum.setText(likenum + "");
                            simpleViewHolder.imageView_like.setImageResource(R.mipmap.ic_like_boxlist);
                        }else{
                            box.setHasPraise(0);
                            praisePresenter.praise(MTApplication.token,"box",box.getId(),false);
                            likenum -- ;
                            simpleViewHolder.likenum.setText(likenum + "");
                            simpleViewHolder.imageView_like.setImageResource(R.mipmap.ic_unlike_boxlist);
                        }
                        box.setPraise(likenum);
                    }
                }
            }
        });

            // The count shown is box.getPraise(), which the toggle keeps up to date.
            simpleViewHolder.likenum.setText(box.getPraise() + "");

            // The icon matches hasPraise, so a rebind shows the same state the toggle left behind.
            if(box.getHasPraise() == 1){
                simpleViewHolder.imageView_like.setImageResource(R.mipmap.ic_like_boxlist);
            }else{
                simpleViewHolder.imageView_like.setImageResource(R.mipmap.ic_unlike_boxlist);
            }
            simpleViewHolder.imageView_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != shareClick) {
                        // The cover is captured through its drawing cache, which is enabled only
                        // around the capture and then turned off again.
                        simpleViewHolder.cover.setDrawingCacheEnabled(true);
                        Bitmap bitmap = Bitmap.createBitmap(simpleViewHolder.cover.getDrawingCache());
                        simpleViewHolder.cover.setDrawingCacheEnabled(false);
                        shareClick.onShareClick(position,bitmap);
                    }
                }
            });
    }

    public void setShareClick(ShareClick click) {
        shareClick = click;
    }
    
    @Override
    public int getItemCount() {
        return boxArrayList.size();
    }

    /**
     * Keeps the given list as it is and rebinds every row.
     */
    public void setData(ArrayList<Box> boxes) {
        boxArrayList = boxes;
        notifyDataSetChanged();
    }

    /**
     * Looks up each row view once, when the holder is made, so binding does not search the row
     * again.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        public ImageView cover;
        public ImageView tag;
        public TextView name;
        public TextView foreword;
        public LinearLayout linearLayout_buy;
        public TextView price;
        public LinearLayout linearLayout_like;
        public TextView likenum;
        public ImageView imageView_like;
        public ImageView imageView_share;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.imageView_cover);
            tag = (ImageView) itemView.findViewById(R.id.imageView_tag);
            name = (TextView) itemView.findViewById(R.id.textView_name);
            foreword = (TextView) itemView.findViewById(R.id.textView_foreword);
            linearLayout_buy = (LinearLayout) itemView.findViewById(R.id.linearLayout_buy);
            price = (TextView) itemView.findViewById(R.id.textView_price);
            linearLayout_like = (LinearLayout) itemView.findViewById(R.id.linearLayout_like);
            likenum = (TextView) itemView.findViewById(R.id.textView_likenum);
            imageView_like = (ImageView) itemView.findViewById(R.id.imageView_like);
            imageView_share = (ImageView) itemView.findViewById(R.id.imageView_share);
        }
    }
    public interface BoxItemClick {
        public void onItemClick(int position);
    }
    public interface ShareClick {
        public void onShareClick(int position,Bitmap bitmap);
    }
}
