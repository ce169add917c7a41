/*
 * Binds a list of Trial records to a two-column staggered grid. Position 0, and the last position
 * when the list length is even, use a full-width banner cell; every other position uses a smaller
 * card. getLast() stores that second banner position in TYPE_LAST, which getItemViewType reads, so
 * it has to run whenever the list is replaced, as the constructor and setData do. Each bind loads
 * the cell's image through the shared image loader and tags the ImageView with its URL, so late
 * results for a recycled cell are dropped. Banner images are sized to the screen width, and a
 * blurred copy of the area behind the title becomes the title's background; the like button on a
 * card flips the Trial's praise state in place and rebinds every cell.
 */
package com.dorrevik.mt.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.utils.ClickGuard;
import com.dorrevik.mt.utils.LogUtils;
import com.dorrevik.mt.presenter.ImageUrlHelper;
import com.dorrevik.mt.presenter.praise.PraisePresenter;
import com.dorrevik.mt.presenter.model.trial.Trial;
import com.dorrevik.mt.ui.activity.LoginPromptActivity;
import com.dorrevik.mt.ui.view.utils.BitmapBlurUtils;
import com.dorrevik.mt.ui.view.utils.DensityUtils;
import com.dorrevik.mt.ui.view.twowayview.StaggeredGridLayoutManager;
import com.dorrevik.mt.ui.view.twowayview.TwoWayView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 试用列表的adapter
 */
public class MTTrialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final TwoWayView mRecyclerView;
    /**
     * View types: TYPE_HEADER selects the full-width banner layout, used for position 0 and
     * TYPE_LAST; TYPE_ITEM selects the card layout.
     */
    private static final int TYPE_HEADER = 0, TYPE_ITEM = 1;
    /**
     * Optional listener; while it is null, taps on a cell do nothing.
     */
    private TrialItemClick mTrialItemClick;
    /**
     * The adapter keeps the caller's list reference rather than a copy, so like taps change the
     * caller's Trial objects directly.
     */
    private List<Trial> trialList;
    private final Context mContext;
    /**
     * Position that also gets the full-width banner layout; 0 means only the header does.
     * getLast() sets it from the list size, and getItemViewType gives it the header's type.
     */
    private int TYPE_LAST = 0;

    /**
     * getLast() must run here because getItemViewType reads TYPE_LAST before any setData call.
     */
    public MTTrialAdapter(Context context, TwoWayView mRecyclerView, List<Trial> trialList) {
        this.mContext = context;
        this.mRecyclerView = mRecyclerView;
        this.trialList = trialList;
        getLast();
    }

    public void setTrialItemClick(TrialItemClick mTrialItemClick) {
        this.mTrialItemClick = mTrialItemClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.banner_trial, parent, false);
            holder = new BannerViewHolder(v);
        } else {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_tryout, parent, false);
            holder = new SimpleViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only the first cell gets a 95dp top margin; a banner holder recycled for the last cell
        // gets its layout's margin back below.
        if (position == 0) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dpToPx(mContext, 95);
            holder.itemView.setLayoutParams(layoutParams);
        }
        // The listener captures the position given to this bind, so it reports where the cell was
        // when it was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTrialItemClick != null) {
                    mTrialItemClick.onItemClick(position);
                }
            }
        });

        // Both cell kinds read the same Trial: banners use its title and banner image, and cards
        // use its name, foreword, cover, tag and praise fields.
        final Trial trial = trialList.get(position);

        if (holder instanceof BannerViewHolder) {
            final BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) bannerViewHolder.itemView.getLayoutParams();
            // Span 2 stretches the banner across both grid columns; without it the banner would
            // take one column like a card.
            layoutParams.span = 2;
            if (position != 0) layoutParams.topMargin = bannerViewHolder.layoutTopMargin;
            holder.itemView.setLayoutParams(layoutParams);

            bannerViewHolder.title.setText(trial.getTitle());
            String url = ImageUrlHelper.getImageUrl(trial.getBanner_img());
            // The load callback compares against this tag to tell that the holder has since been
            // rebound to another URL.
            bannerViewHolder.cover.setTag(url);
            MTApplication.imageLoader.loadImage(url, MTApplication.getDisplayOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A holder recycled for another trial since this load began carries its URL
                    // (an empty URL is answered at once, with a null URI).
                    if (imageUri != null && !imageUri.equals(bannerViewHolder.cover.getTag())) return;
                    int screenWidth = DensityUtils.getScreenWidth(mContext);
                    // Keeps the bitmap's aspect ratio at full screen width. For example, a 750x300
                    // bitmap on a 1080 px screen gives 300*1080/750 = 432 px tall, and multiplying
                    // before the integer division keeps the ratio from truncating.
                    int screenHeight = (loadedImage.getHeight() * screenWidth) / loadedImage.getWidth();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
                    bannerViewHolder.cover.setLayoutParams(params);
                    // FIT_XY does not distort the image, because the view was just given the
                    // bitmap's own aspect ratio.
                    bannerViewHolder.cover.setScaleType(ImageView.ScaleType.FIT_XY);
                    bannerViewHolder.cover.setImageBitmap(loadedImage);
                    // The blur waits for the next draw, after the new cover size has been laid
                    // out.
                    applyBlur(bannerViewHolder.cover, bannerViewHolder.title);
                }
            });
        } else {
            final SimpleViewHolder simpleViewHolder = (SimpleViewHolder) holder;
            simpleViewHolder.name.setText(trial.getName());
            simpleViewHolder.foreword.setText(trial.getForeword());
            String url = ImageUrlHelper.getImageUrl(trial.getCover_img());
            simpleViewHolder.cover.setTag(url);
            MTApplication.imageLoader.loadImage(url, MTApplication.getDisplayOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (imageUri != null && !imageUri.equals(simpleViewHolder.cover.getTag())) return;
                    // CENTER_CROP fills the whole view and trims whatever overflows instead of
                    // letterboxing.
                    simpleViewHolder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    simpleViewHolder.cover.setImageBitmap(loadedImage);
                }
            });
            // Tags 1, 2 and 3 pick the not-started, applying and ended badges. Any other value
            // leaves the image the view already shows, which on a recycled card is the previous
            // trial's badge.
            if (trial.getTag() == 2) {//申请中
                simpleViewHolder.tag.setImageResource(R.mipmap.tag_trial_applying);
            } else if (trial.getTag() == 3) {//已结束
                simpleViewHolder.tag.setImageResource(R.mipmap.tag_trial_over);
            } else if (trial.getTag() == 1) {//未开始
                simpleViewHolder.tag.setImageResource(R.mipmap.tag_trial_notstart);
            }
            simpleViewHolder.like.setText(" 赞 " + trial.getPraise());
            if (trial.getHasPraise() == 1) {
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_like_trial);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first; with empty bounds the icon would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                simpleViewHolder.like.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_unlike_trial);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                simpleViewHolder.like.setCompoundDrawables(drawable, null, null, null);
            }

            simpleViewHolder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.log("点击点赞");
                    //防止连续点击
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    // Without a login, the tap only opens the login prompt, and the Trial stays
                    // unchanged.
                    if (!MTApplication.isLogin()) {
                        Intent intent = new Intent(mContext, LoginPromptActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        // The Trial is updated before the request's outcome is known. The flag
                        // flips, the count moves by one, and the boolean sent to PraisePresenter
                        // matches the new state; for example, 12 likes and not liked becomes 13
                        // likes and liked.
                        int praise = trial.getPraise();
                        PraisePresenter presenter = new PraisePresenter();
                        if (trial.getHasPraise() != 1) {
                            trial.setHasPraise(1);
                            presenter.praise(MTApplication.token, "trial", trial.getId(), true);
                            praise++;
                            trial.setPraise(praise);
                            // Rebinding every cell redraws this card's count and icon from the
                            // updated Trial.
                            notifyDataSetChanged();
                        } else {
                            trial.setHasPraise(0);
                            presenter.praise(MTApplication.token, "trial", trial.getId(), false);
                            praise--;
                            trial.setPraise(praise);
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * The header takes a full row. An even list of 6 leaves items 1 to 5, an odd count, so item 5
     * would sit alone and is made a banner (TYPE_LAST = 5). An odd list of 5 leaves four cards in
     * two full rows, and TYPE_LAST = 0 adds no banner. An empty list gives -1, which matches no
     * position.
     */
    private void getLast() {
        //如果是偶数 则最后一个就是单数 独占一行
        if (trialList.size() % 2 == 0) {
            TYPE_LAST = trialList.size() - 1;
        } else {
            TYPE_LAST = 0;
        }
    }

    /**
     * TYPE_LAST is recomputed here and in the constructor.
     */
    public void setData(List<Trial> trialList) {
        this.trialList = trialList;
        getLast();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return trialList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is always a banner; TYPE_LAST adds a second banner only when it is nonzero.
        return isPositionHeader(position) || position == TYPE_LAST ? TYPE_HEADER : TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private void applyBlur(final ImageView imageView, final TextView textView) {
        // Waits for the next pre-draw pass, when the cover and title have their laid-out size and
        // position. The listener removes itself first, so the blur runs once per applyBlur call.
        imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                // The drawing cache is a bitmap of the cover as currently rendered, including the
                // image just set.
                imageView.buildDrawingCache();
                Bitmap bmp = imageView.getDrawingCache();
                blur(bmp, textView);
                // Returning true lets this frame go ahead and draw.
                return true;
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void blur(Bitmap bkg, View view) {
        float radius = 2;
        float scaleFactor = 8;

        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor), (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Translating and then scaling maps the pixel at the view's left and top to the overlay's
        // origin; for example, a top of 400 becomes a shift of 400/8 = 50 px.
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        // Bitmap filtering smooths the 8x downscale instead of sampling single pixels.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);

        canvas.drawColor(Color.parseColor("#7FFFFFFF"));

        overlay = BitmapBlurUtils.blur(overlay, (int) radius, true);
        view.setBackground(new BitmapDrawable(mContext.getResources(), overlay));
    }

    /**
     * Card holder that looks up its views once, so each bind does not search the view tree.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public ImageView tag;
        public TextView name;
        public TextView foreword;
        public TextView like;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.imageView_cover);
            tag = (ImageView) itemView.findViewById(R.id.imageView_tag);
            name = (TextView) itemView.findViewById(R.id.textView_name);
            foreword = (TextView) itemView.findViewById(R.id.textView_foreword);
            like = (TextView) itemView.findViewById(R.id.textView_like);
        }
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView title;
        /**
         * The banner layout's own top margin, read before any bind changes the params. A bind
         * restores it when this holder moves from position 0, with its 95dp margin, to the last
         * position.
         */
        public final int layoutTopMargin;

        public BannerViewHolder(View itemView) {
            super(itemView);
            layoutTopMargin = ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).topMargin;
            cover = (ImageView) itemView.findViewById(R.id.imageView_cover);
            title = (TextView) itemView.findViewById(R.id.textView_title);
        }
    }

    /**
     * Receives the adapter position of a tapped cell.
     */
    public interface TrialItemClick {
        void onItemClick(int position);
    }
}
