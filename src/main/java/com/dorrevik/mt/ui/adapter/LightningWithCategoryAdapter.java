/*
 * Binds a mixed list of Lightning items into two row kinds. getItemViewType picks the kind from
 * list_type, onCreateViewHolder inflates the matching layout and onBindViewHolder fills it.
 * Lightning rows load a cover, show the name and price, toggle a praise state through
 * InteractionPresenter and show a countdown built by setTime; category rows show only a cover and
 * a name. Both kinds report taps by adapter position to the RecycleItemClickListener. Countdown
 * timers are shared between onBindViewHolder, setTime and cancelAllCountDownTimer, and each one
 * runs until it finishes or is cancelled.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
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
import com.dorrevik.mt.presenter.model.lightning.Lightning;
import com.dorrevik.mt.ui.activity.LoginPromptActivity;
import com.dorrevik.mt.util.ClickThrottle;
import com.dorrevik.mt.util.DateUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows lightning items and category items in one list; the kind of row comes from each item's
 * list_type. Countdown timers are kept per adapter position and in the view they write to, so a
 * rebound row replaces its old timer.
 */
public class LightningWithCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives the adapter position of a tapped row; it may be null, and then taps are ignored.
     */
    private RecycleItemClickListener recycleItemClickListener;
    private Context mContext;
    private RecyclerView mRecyclerView;
    /**
     * Backing list read by position in every callback; it is held by reference and not copied, so
     * changes to it need a notify call to show.
     */
    private List<Lightning> lightningArrayList;
    /**
     * Countdown last started for each adapter position; setTime replaces an entry and
     * cancelAllCountDownTimer cancels them all, but entries are never removed.
     */
    private Map<Integer, CountDownTimer> countDownTimerMap;
    /**
     * View type values returned by getItemViewType and tested in onCreateViewHolder.
     */
    private static final int ITEM_TYPE_LIGHTNING = 0X001;
    private static final int ITEM_TYPE_CATEGORY = 0X002;

    public LightningWithCategoryAdapter(Context mContext,
                                        RecyclerView mRecyclerView,
                                        List<Lightning> lightningArrayList,
                                        RecycleItemClickListener recycleItemClickListener) {
        this.mContext = mContext;
        this.recycleItemClickListener = recycleItemClickListener;
        this.mRecyclerView = mRecyclerView;
        this.lightningArrayList = lightningArrayList;
        this.countDownTimerMap = new HashMap<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder itemVH = null;
        // Any view type other than lightning gets the category layout, which matches
        // getItemViewType mapping every list_type except 1 to category.
        if (viewType == ITEM_TYPE_LIGHTNING) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_monthbox, parent, false);
            itemVH = new LightningViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_lightning_category, parent, false);
            itemVH = new CategoryViewHolder(view);
        }
        return itemVH;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LightningViewHolder) {
            final LightningViewHolder lightningViewHolder = (LightningViewHolder) holder;
            final Lightning lightning = lightningArrayList.get(position);
            // Clears the recycled row's old image so it does not stay visible until the new cover
            // arrives.
            lightningViewHolder.cover.setImageDrawable(null);
            // The URL is kept in the cover's tag, so a load that completes after the row was bound
            // to another item is dropped.
            lightningViewHolder.cover.setTag(ImageUrlBuilder.resolveUrl(lightning.getCover_img()));
            MTApplication.imageLoader.loadImage(ImageUrlBuilder.resolveUrl(lightning.getCover_img()), MTApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A load whose URI differs from the tag belongs to an earlier binding and is
                    // skipped; a null URI is not checked, so its bitmap is shown.
                    if (imageUri != null && !imageUri.equals(lightningViewHolder.cover.getTag())) return;
                    lightningViewHolder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    lightningViewHolder.cover.setImageBitmap(loadedImage);
                }
            });
            // The listener captures position at bind time, so it reports the position this row had
            // when it was last bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recycleItemClickListener != null) {
                        recycleItemClickListener.onItemClick(position);
                    }
                }
            });
            lightningViewHolder.title.setText(lightning.getName());
            // Price is parsed as an integer count of cents and shown with two decimals: "1999"
            // gives "￥ 19.99" and "12900" gives "￥ 129.00"; a non-numeric price throws
            // NumberFormatException.
            lightningViewHolder.price.setText("￥ " + new DecimalFormat(".00").format(Integer.valueOf(lightning.getPrice()) / 100.0));
            //点赞功能实现
            lightningViewHolder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rapid repeat taps are dropped before anything changes.
                    if (ClickThrottle.isRapidClick()) return;
                    // Without a token the login prompt opens and the praise state is left as it
                    // is.
                    if (!MTApplication.hasToken()) {
                        Intent intent = new Intent(mContext, LoginPromptActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        // The count is parsed from the model's string, moved by one and written
                        // back, so later binds see the new state; this row type shows no count
                        // itself.
                        Integer praiseCount = Integer.parseInt(lightning.getPraise());
                        InteractionPresenter interactionPresenter = new InteractionPresenter();
                        // Any hasPraise value other than 1 counts as not praised, so the tap sends
                        // praise with true; a value of 1 sends false.
                        if (lightning.getHasPraise() != 1) {//状态转为点赞
                            lightning.setHasPraise(1);
                            interactionPresenter.praise(MTApplication.token, "lightning", lightning.getId(), true);
                            praiseCount++;
                            lightningViewHolder.like.setImageResource(R.mipmap.ic_like);
                        } else {
                            lightning.setHasPraise(0);
                            interactionPresenter.praise(MTApplication.token, "lightning", lightning.getId(), false);
                            praiseCount--;
                            lightningViewHolder.like.setImageResource(R.mipmap.ic_unlike);
                        }
                        lightning.setPraise(String.valueOf(praiseCount));
                    }
                }
            });
            // Sets the icon from the model on every bind so a recycled row does not keep the
            // previous item's praise state.
            if (lightning.getHasPraise() == 1) {//1: 已点赞 0 未点赞
                lightningViewHolder.like.setImageResource(R.mipmap.ic_like);
            } else {
                lightningViewHolder.like.setImageResource(R.mipmap.ic_unlike);
            }
            // The timer that an earlier binding attached to this view is cancelled first; without
            // this, a recycled row would have two timers writing different times into the same
            // TextView, and an ended or not-started item would be overwritten by the old
            // countdown.
            if (lightningViewHolder.tag.getTag() != null) {
                CountDownTimer countDownTimer = (CountDownTimer) lightningViewHolder.tag.getTag();
                countDownTimer.cancel();
                lightningViewHolder.tag.setTag(null);
            }
            setTime(position, lightning, lightningViewHolder.tag);
        } else if (holder instanceof CategoryViewHolder) {
            final CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            final Lightning lightning = lightningArrayList.get(position);
            categoryViewHolder.cover.setImageDrawable(null);
            categoryViewHolder.cover.setTag(ImageUrlBuilder.resolveUrl(lightning.getCover_img()));
            MTApplication.imageLoader.loadImage(ImageUrlBuilder.resolveUrl(lightning.getCover_img()), MTApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (imageUri != null && !imageUri.equals(categoryViewHolder.cover.getTag())) return;
                    // Category covers are stretched to fill the view with FIT_XY, unlike the
                    // center-cropped lightning covers.
                    categoryViewHolder.cover.setScaleType(ImageView.ScaleType.FIT_XY);
                    categoryViewHolder.cover.setImageBitmap(loadedImage);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recycleItemClickListener != null) {
                        recycleItemClickListener.onItemClick(position);
                    }
                }
            });
            categoryViewHolder.name.setText(lightning.getName());
        }
    }


    @Override
    public int getItemCount() {
        return lightningArrayList.size();
    }

    /**
     * Replaces the list reference and rebinds all rows; timers already in the map stay there under
     * their old positions until they are replaced or cancelled.
     */
    public void setData(List<Lightning> lightningArrayList) {
        this.lightningArrayList = lightningArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A list_type of 1 marks a lightning row; every other value, including 0, shows as a
        // category row.
        int itemViewType;
        Lightning lightning = lightningArrayList.get(position);
        if (lightning.getList_type() == 1) {
            itemViewType = ITEM_TYPE_LIGHTNING;
        } else {
            itemViewType = ITEM_TYPE_CATEGORY;
        }
        return itemViewType;
    }

    /**
     * Shows the state of the sale window from market_time to offline_time: "已结束" once offline_time
     * has passed, "暂未开始" before market_time, otherwise a day, hour, minute and second countdown
     * refreshed each second. Only the countdown case creates a timer, which is stored both on the
     * view's tag and in countDownTimerMap.
     */
    private void setTime(final int position, final Lightning lightning, final TextView textView) {
        //展示时间
        long startTime = DateUtils.parseDate(lightning.getMarket_time()).getTime();
        final long endTime = DateUtils.parseDate(lightning.getOffline_time()).getTime();
        long nowTime = System.currentTimeMillis();

        // The end check comes first, so an item whose window has already closed shows as ended
        // even if its start time lies in the future.
        if (endTime < nowTime) {
            textView.setText("已结束");
        } else if (startTime > nowTime) {
            textView.setText("暂未开始");
        } else {
            long firstLeftTime = 0;
            if (endTime >= nowTime && startTime <= nowTime) {//已开始
                firstLeftTime = endTime - nowTime;
            }

            // Splits the remaining milliseconds into whole days, then splits the rest into hours,
            // minutes and seconds, truncating each: 90061000 ms gives "1天1时1分1秒".
            String leftTime = (firstLeftTime / (1000 * 60 * 60 * 24) + "天");
            leftTime = leftTime + (firstLeftTime % (1000 * 60 * 60 * 24) / (1000 * 60 * 60) + "时");
            leftTime = leftTime + (firstLeftTime % (1000 * 60 * 60) / (1000 * 60) + "分");
            leftTime = leftTime + ((firstLeftTime % (1000 * 60)) / 1000) + "秒";
            textView.setText(leftTime);

            // Counts down firstLeftTime in one-second steps; when it runs out, onFinish shows the
            // ended text.
            CountDownTimer countDownTimer = new CountDownTimer(firstLeftTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick recomputes the remaining time from the clock and the model's dates
                    // instead of using millisUntilFinished, so the text follows the wall clock;
                    // outside the window it shows all zeros.
                    long startTime = DateUtils.parseDate(lightning.getMarket_time()).getTime();
                    long endTime = DateUtils.parseDate(lightning.getOffline_time()).getTime();
                    long nowTime = System.currentTimeMillis();
                    long leftTime = 0;
                    if (endTime >= nowTime && startTime <= nowTime) {//已开始
                        leftTime = endTime - nowTime;
                    }
                    String limitTime = (leftTime / (1000 * 60 * 60 * 24) + "天");
                    limitTime = limitTime + (leftTime % (1000 * 60 * 60 * 24) / (1000 * 60 * 60) + "时");
                    limitTime = limitTime + (leftTime % (1000 * 60 * 60) / (1000 * 60) + "分");
                    limitTime = limitTime + ((leftTime % (1000 * 60)) / 1000) + "秒";
                    textView.setText(limitTime);
                }

                @Override
                public void onFinish() {
                    textView.setText("已结束");
                }
            };
            // Kept on the view so that the next bind of this row can find and cancel it.
            textView.setTag(countDownTimer);
            countDownTimer.start();
            // The new timer is started before any old timer at this position is cancelled; the map
            // keeps at most one running timer per position, and the view's tag keeps the timer
            // that writes into it.
            if (countDownTimerMap.get(position) != null) {
                countDownTimerMap.get(position).cancel();
            }
            countDownTimerMap.put(position, countDownTimer);
        }
    }

    /**
     * Cancels every stored timer, also those at positions beyond the current list size.
     */
    public void cancelAllCountDownTimer() {
        for (CountDownTimer countDownTimer : countDownTimerMap.values()) {
            countDownTimer.cancel();
        }
    }

    /**
     * Holds the lightning row's views, looked up once when the row is inflated; tag is the
     * countdown text, and that view's own tag holds its running timer.
     */
    public static class LightningViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover, like;
        public TextView tag, title, price;

        public LightningViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.imageView_cover);
            like = (ImageView) itemView.findViewById(R.id.imageView_like);
            tag = (TextView) itemView.findViewById(R.id.textView_tag);
            title = (TextView) itemView.findViewById(R.id.textView_title);
            price = (TextView) itemView.findViewById(R.id.textView_price);
        }
    }

    /**
     * Holds the category row's cover and name views, looked up once per inflated row.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView name;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.imageView_cover);
            name = (TextView) itemView.findViewById(R.id.textView_name);
        }
    }
}
