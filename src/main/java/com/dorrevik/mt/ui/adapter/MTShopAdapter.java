/*
 * Binds a list of GeneralInfo entries to shop rows, each an image with a caption, and forwards
 * taps by position to the ShopItemClick callback given at construction. How a row is drawn depends
 * on the entry's method. For internal entries the caption shows the entry text over the loaded
 * image. For webview entries that have text, the caption is shown but left empty. For webview
 * entries without text and for image entries, the caption is hidden and the image loader binds the
 * image directly. In the captioned cases, the loaded bitmap is set by hand and, on the next draw
 * pass, the part of it behind the caption is scaled down, washed with white and blurred into the
 * caption's background.
 */
package com.dorrevik.mt.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.utils.LogUtils;
import com.dorrevik.mt.utils.StringUtils;
import com.dorrevik.mt.presenter.ImageUrlHelper;
import com.dorrevik.mt.presenter.model.config.GeneralInfo;
import com.dorrevik.mt.ui.view.utils.BitmapBlurUtils;
import com.dorrevik.mt.ui.view.utils.DensityUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class MTShopAdapter extends RecyclerView.Adapter<MTShopAdapter.SimpleViewHolder> {

    private RecyclerView mRecyclerView;
    private Context mContext;

    private List<GeneralInfo> pageMainInfoList;


    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;

        public SimpleViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            textView = (TextView) view.findViewById(R.id.textView);

        }
    }

    /**
     * clickListener may be null; taps are then ignored.
     */
    public MTShopAdapter(Context context, RecyclerView recyclerView, List<GeneralInfo> pageMainInfo, ShopItemClick clickListener) {
        mContext = context;
        mRecyclerView = recyclerView;
        pageMainInfoList = pageMainInfo;
        shopItemClick = clickListener;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_shop, parent, false);

        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {

        // The first entry gets a 95dp top margin to leave room above it; a recycled view bound
        // to any other entry gets its margin back to 0.
        if (position == 0) {
            RecyclerView.LayoutParams mlp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            mlp.topMargin = DensityUtils.dpToPx(mContext, 95);
            holder.itemView.setLayoutParams(mlp);
        } else {
            RecyclerView.LayoutParams mlp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            mlp.topMargin = 0;
            holder.itemView.setLayoutParams(mlp);
        }

        GeneralInfo generalInfo = pageMainInfoList.get(position);
        // The URL is kept in the image's tag, so a load that completes after the view was bound
        // to another entry is dropped.
        holder.imageView.setTag(ImageUrlHelper.buildImageUrl(generalInfo.getImg()));
        // An entry whose method matches none of the three branches gets no image load and no
        // caption change, so a recycled row keeps whatever the previous entry left there.
        if (generalInfo.getMethod().equals("internal")) {
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(generalInfo.getText());

            MTApplication.imageLoader.loadImage(ImageUrlHelper.buildImageUrl(generalInfo.getImg()), MTApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A null imageUri skips the check and the bitmap is still set.
                    if (imageUri != null && !imageUri.equals(holder.imageView.getTag())) return;

                    holder.imageView.setImageBitmap(loadedImage);
                    applyBlur(holder.imageView, holder.textView);
                }
            });

        } else if (generalInfo.getMethod().equals("webview")) {
            // Only entries with text get the blurred caption strip; its text is cleared, so only
            // the blurred background shows.
            if(!StringUtils.isEmpty(generalInfo.getText())){
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText("");

                MTApplication.imageLoader.loadImage(ImageUrlHelper.buildImageUrl(generalInfo.getImg()), MTApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (imageUri != null && !imageUri.equals(holder.imageView.getTag())) return;

                        holder.imageView.setImageBitmap(loadedImage);
                        applyBlur(holder.imageView, holder.textView);
                    }
                });
            }else{
                holder.textView.setVisibility(View.INVISIBLE);
                // displayImage binds the image straight to the view, so these rows get no blur.
                MTApplication.imageLoader.displayImage(ImageUrlHelper.buildImageUrl(generalInfo.getImg()), holder.imageView, MTApplication.getDisplayImageOptions());
            }
        } else if (generalInfo.getMethod().equals("image")) {
            holder.textView.setVisibility(View.INVISIBLE);
            MTApplication.imageLoader.displayImage(ImageUrlHelper.buildImageUrl(generalInfo.getImg()), holder.imageView, MTApplication.getDisplayImageOptions());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopItemClick != null) {
                    // position is captured at bind time, so the callback receives the index from
                    // the last bind of this row.
                    shopItemClick.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return pageMainInfoList.size();
    }

    public void setData(List<GeneralInfo> pageMainInfoList) {
        // The new list must be non-null; its size is read here before the assignment.
        LogUtils.log("setData "+pageMainInfoList.size());
        this.pageMainInfoList = pageMainInfoList;
        notifyDataSetChanged();
    }


    /**
     * Waits for the next pre-draw so the image has been drawn with the new bitmap and the caption
     * has been measured. The listener removes itself first, so the blur runs once per load, and
     * returning true lets that draw go ahead.
     */
    private void applyBlur(final ImageView imageView, final TextView textView) {
        imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                imageView.buildDrawingCache();

                // The cache starts at the image's own top-left, while blur offsets by the
                // caption's getLeft and getTop, which are relative to the caption's parent.
                Bitmap bmp = imageView.getDrawingCache();
                blur(bmp, textView);
                return true;
            }
        });
    }

    // draws the part of the image behind the view at reduced scale, tints it and blurs it as the view's background
    @TargetApi(16)
    private void blur(Bitmap bkg, View view) {
        // For a caption measured at 400 x 120 px, scaleFactor 4 gives a 100 x 30 overlay. A
        // caption under 4 px in either dimension truncates to 0, and Bitmap.createBitmap then
        // throws IllegalArgumentException.
        float radius = 4;
        float scaleFactor = 4;

        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor),
                (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(overlay);
        // The translate and scale map the image's coordinates onto the quarter-size overlay, so
        // only the area behind the caption lands inside it.
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);
        // A semi-transparent white layer is drawn over the scaled image before blurring, which
        // lightens the background behind the text.
        canvas.drawColor(Color.parseColor("#7FFFFFFF"));
        // Blurring the quarter-size bitmap with radius 4 gives a wider apparent blur once the
        // drawable is stretched back to the caption's full size.
        overlay = BitmapBlurUtils.blur(overlay, (int) radius, true);

        // View.setBackground needs API 16, which is what the @TargetApi annotation declares.
        view.setBackground(new BitmapDrawable(mContext.getResources(), overlay));
    }

    public interface ShopItemClick {
        void onItemClick(int position);
    }

    private ShopItemClick shopItemClick;
}
