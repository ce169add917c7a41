/*
 * Binds Lightning items into list rows showing a cover image, name, foreword, price, a like toggle
 * and a live countdown to the item's offline time. A tap on the like button updates the item at
 * once: its praise flag and count change locally and the row redraws while InteractionPresenter
 * sends the request. Users without a token are sent to LoginPromptActivity instead. Each row's
 * running CountDownTimer is kept both in the time view's tag and in a map keyed by adapter
 * position, so a rebind can cancel the old timer, and cancelAllCountDownTimer can stop all of
 * them.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.dorrevik.mt.util.StringUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LightningAdapter extends RecyclerView.Adapter<LightningAdapter.SimpleViewHolder> {

    private Context mContext;
    private RecyclerView mRecyclerView;
    private List<Lightning> lightningArrayList;
    private RecycleItemClickListener recycleItemClickListener;
    /**
     * Holds the last timer started for each adapter position; a rebind replaces the entry, and
     * nothing here removes entries.
     */
    private Map<Integer, CountDownTimer> countDownTimerMap;

    public LightningAdapter(Context context, RecyclerView recyclerView, List<Lightning> datas, RecycleItemClickListener clickListener) {
        mContext = context;
        recycleItemClickListener = clickListener;
        mRecyclerView = recyclerView;
        lightningArrayList = datas;
        countDownTimerMap = new HashMap<>();
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_lightning, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder simpleViewHolder, final int position) {
        final Lightning item = lightningArrayList.get(position);
        // The image is cleared first so a recycled row does not keep showing the previous item's
        // cover while the new one loads, or when this item has no cover URL.
        simpleViewHolder.cover.setImageDrawable(null);
        if (!StringUtil.isEmpty(item.getCover_img())) {
            MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(item.getCover_img()), simpleViewHolder.cover, MTApplication.getDisplayImageOptions());
        }
        simpleViewHolder.title.setText(item.getName());
        simpleViewHolder.foreword.setText(item.getForeword());
        // The price is stored in the smallest unit. For example, "1999" displays as 19.99元 and
        // "5900" as 59元.
        simpleViewHolder.price.setText(new DecimalFormat("0.##").format(Integer.valueOf(item.getPrice()) / 100.0) + "元");
        simpleViewHolder.like.setText(item.getPraise());
        simpleViewHolder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickThrottle reports as rapid are ignored entirely.
                if (!ClickThrottle.isRapidClick()) {
                    if (!MTApplication.hasToken()) {
                        Intent intent = new Intent(mContext, LoginPromptActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        // The current count is parsed from the praise string, so that string must
                        // hold an integer.
                        int count = Integer.parseInt(item.getPraise());
                        InteractionPresenter interactionPresenter = new InteractionPresenter();
                        // Any hasPraise other than 1 counts as not yet liked, so the tap likes the
                        // item: with praise "12" the label becomes 13 and the icon becomes
                        // ic_liked, and a second tap sends false and returns the label to 12.
                        if (item.getHasPraise() != 1) {
                            item.setHasPraise(1);
                            interactionPresenter.praise(MTApplication.token, "lightning", item.getId(), true);
                            count++;
                            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_liked);
                            // setCompoundDrawables draws using the drawable's bounds, so the
                            // bounds are set to its minimum size first; without them the icon
                            // would not appear.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            simpleViewHolder.like.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            item.setHasPraise(0);
                            interactionPresenter.praise(MTApplication.token, "lightning", item.getId(), false);
                            count--;
                            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_like);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            simpleViewHolder.like.setCompoundDrawables(drawable, null, null, null);
                        }
                        // Writing the count back to the item keeps the new value and flag when
                        // this row is rebound or recycled.
                        item.setPraise(String.valueOf(count));
                        simpleViewHolder.like.setText(item.getPraise());
                    }
                }

            }
        });
        // The icon is set on every bind because a recycled row keeps the previous item's icon;
        // here only a hasPraise of 0 shows ic_like.
        if (item.getHasPraise() == 0) {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            simpleViewHolder.like.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_liked);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            simpleViewHolder.like.setCompoundDrawables(drawable, null, null, null);
        }

        // The collect button is kept hidden and does nothing.
        simpleViewHolder.collect.setVisibility(View.INVISIBLE);
        simpleViewHolder.collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        simpleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recycleItemClickListener != null) {
                    recycleItemClickListener.onItemClick(position);
                }
            }
        });
        // The cover reports the same bind-time position as the whole row, so tapping the image has
        // the same effect as tapping the row.
        simpleViewHolder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recycleItemClickListener != null) {
                    recycleItemClickListener.onItemClick(position);
                }
            }
        });
        // A recycled row can still carry the previous item's timer in its tag; cancelling it stops
        // that timer from writing the old countdown into this row.
        if (simpleViewHolder.tag.getTag() != null){
            CountDownTimer countDownTimer = (CountDownTimer) simpleViewHolder.tag.getTag();
            countDownTimer.cancel();
            simpleViewHolder.tag.setTag(null);
        }
        // Default text, which stays for ended items and which setTime replaces otherwise.
        simpleViewHolder.tag.setText("已结束");
        setTime(position, item, simpleViewHolder.tag);
    }

    @Override
    public int getItemCount() {
        return lightningArrayList.size();
    }

    public void setData(List<Lightning> data) {
        // The list reference is replaced and every visible row is rebound, and each rebind cancels
        // that row's old timer before starting a new one.
        lightningArrayList = data;
        notifyDataSetChanged();
    }

    private void setTime(int position, final Lightning item, final TextView tv_end_status){
        // Cancels a timer left from an earlier bind of the same position, which may belong to a
        // different row than the one cancelled in onBindViewHolder.
        if (countDownTimerMap.get(position) != null) {
            countDownTimerMap.get(position).cancel();
        }
        // DateUtils.parseDate must return a date for both the market time and the offline time,
        // since getTime is called on each result.
        long marketTime = DateUtils.parseDate(item.getMarket_time()).getTime();
        long offlineTime = DateUtils.parseDate(item.getOffline_time()).getTime();
        long now = System.currentTimeMillis();
        // There are three cases: past the offline time the text reads 已结束, before the market time
        // it reads 暂未开始, and otherwise a countdown runs.
        if (offlineTime < now){
            tv_end_status.setText("已结束");
        } else {
            if (marketTime > now) {
                tv_end_status.setText("暂未开始");
            } else {
                long time = 0;
                // In this branch the condition always holds, because the two checks above have
                // already established offlineTime >= now and marketTime <= now.
                if (offlineTime >= now && marketTime <= now){ //未结束开始了
                    time = offlineTime - now;
                }
                // The remaining milliseconds are split into days, hours, minutes and seconds; for
                // example, 90061000 ms gives 1天1时1分1秒.
                String timeStr = String.valueOf(time / (1000 * 60 * 60 * 24)) + "天";
                timeStr = timeStr + time % (1000 * 60 * 60 * 24) / (1000 * 60 * 60) + "时";
                timeStr = timeStr + time % (1000 * 60 * 60) / (1000 * 60) + "分";
                timeStr = timeStr + time % (1000 * 60) / 1000 + "秒";
                tv_end_status.setText(timeStr);

                // The timer runs for the remaining time and ticks once a second; each tick reads
                // the clock again rather than using millisUntilFinished, so the text follows the
                // actual offline time.
                CountDownTimer countDownTimer = new CountDownTimer(time, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        long marketTime = DateUtils.parseDate(item.getMarket_time()).getTime();
                        long offlineTime = DateUtils.parseDate(item.getOffline_time()).getTime();
                        long now = System.currentTimeMillis();
                        long time = 0;
                        // Once now passes offlineTime, time stays 0 and the text reads 0天0时0分0秒
                        // until onFinish replaces it.
                        if (offlineTime >= now && marketTime <= now){ //未结束开始了
                            time = offlineTime - now;
                        }
                        String timeStr = String.valueOf(time / (1000 * 60 * 60 * 24)) + "天";
                        timeStr = timeStr + time % (1000 * 60 * 60 * 24) / (1000 * 60 * 60) + "时";
                        timeStr = timeStr + time % (1000 * 60 * 60) / (1000 * 60) + "分";
                        timeStr = timeStr + time % (1000 * 60) / 1000 + "秒";
                        tv_end_status.setText(timeStr);

                    }

                    @Override
                    public void onFinish() {
                        tv_end_status.setText("已结束");
                    }
                };
                // The timer is stored on the view so the next bind of this row can cancel it, and
                // in the map under this position for setTime and cancelAllCountDownTimer.
                tv_end_status.setTag(countDownTimer);
                countDownTimer.start();
                countDownTimerMap.put(position, countDownTimer);
            }
        }
    }

    /**
     * Cancels every stored timer, also those at positions past the current list size. Call it
     * when the screen goes away so the timers stop updating detached views.
     */
    public void cancelAllCountDownTimer() {
        for (CountDownTimer countDownTimer : countDownTimerMap.values()) {
            countDownTimer.cancel();
        }
    }

    /**
     * The holder finds the row's views once per inflated layout; the view in tag also carries the
     * row's running timer as its view tag.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView cover;
        public TextView like;
        public TextView tag;
        public TextView price;
        public TextView foreword;
        public ImageView collect;

        public SimpleViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.textView_lightning_title);
            cover = (ImageView) view.findViewById(R.id.imageView_lightning_cover);
            like = (TextView) view.findViewById(R.id.textView_lightning_likecount);
            tag = (TextView) view.findViewById(R.id.textView_lightning_time);
            price = (TextView) view.findViewById(R.id.textView_light_price);
            foreword = (TextView) view.findViewById(R.id.textView_light_foreword);
            collect = (ImageView) view.findViewById(R.id.imageView_lightning_collect);
        }
    }
}
