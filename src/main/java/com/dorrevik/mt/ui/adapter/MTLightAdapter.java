/*
 * Binds a list of Lightning sale items to RecyclerView rows: cover image, current and original
 * price with a discount label, a live countdown to the sale's start or end, stock, a like toggle
 * and a share button. Each bound row that has not ended starts a CountDownTimer that rewrites the
 * row's time text every second. The timer is kept on the TextView's tag, so a recycled row can
 * cancel it when rebound, and in countDownTimerMap by position, so cancelAllCountDownTimer can
 * stop them all. Row taps go to the LightningItemClick passed in, and share taps go to the
 * ShareClick set through setShareClick. Likes are sent through InteractionPresenter and mirrored
 * on the model.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import com.dorrevik.mt.util.ClickThrottle;
import com.dorrevik.mt.util.DateUtils;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.favor.InteractionPresenter;
import com.dorrevik.mt.presenter.model.lightning.Lightning;
import com.dorrevik.mt.ui.activity.LoginPromptActivity;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MTLightAdapter extends RecyclerView.Adapter<MTLightAdapter.SimpleViewHolder> {

    private final Context mContext;
    private final RecyclerView mRecyclerView;
    private List<Lightning> lightningList;
    private LightningItemClick lightningItemClick;
    /**
     * Holds the latest timer started for each adapter position. Entries are replaced on rebind and
     * cancelled by cancelAllCountDownTimer, but never removed.
     */
    private Map<Integer, CountDownTimer> countDownTimerMap;
    /**
     * Stays null until setShareClick is called, and the share button does nothing while it is
     * null.
     */
    private ShareClick shareClick;

    public MTLightAdapter(Context context, RecyclerView recyclerView, List<Lightning> lightningList, LightningItemClick lightningItemClick) {
        mContext = context;
        mRecyclerView = recyclerView;
        this.lightningList = lightningList;
        countDownTimerMap = new HashMap<>();
        this.lightningItemClick = lightningItemClick;
    }


    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent and attachToRoot false, so the row gets the RecyclerView's
        // layout params without being attached here.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_quacksale, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        final Lightning lightning = lightningList.get(position);
        holder.oldprice.getPaint().setAntiAlias(true);
        // The strike-through flag crosses out the original price. setFlags replaces all paint
        // flags, so anti-aliasing is passed in again alongside it.
        holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(lightning.getCover_img()),
                holder.cover, MTApplication.getDisplayImageOptions());
        // Hidden first because rows are recycled; it is shown again below only for sold-out or
        // not-yet-started items.
        holder.tag.setVisibility(View.INVISIBLE);


        // Prices are parsed from strings in cents and divided by 100 for display. For example,
        // "12999" shows as ￥129.99 and "12900" as ￥129.
        double prices_now = Double.parseDouble(lightning.getPrice());
        // Both strings must parse as numbers, or parseDouble throws.
        double prices_old = Double.parseDouble(lightning.getTitle_price());

        holder.nowprice.setText("￥" + new DecimalFormat("0.##").format(prices_now / 100.0));//现价
        holder.oldprice.setText("￥" + new DecimalFormat("0.##").format(prices_old / 100.0));//原价


        //折扣
        double discount = prices_now / prices_old;
        // Equal prices give exactly 1.0, and the label is hidden.
        if (discount != 1.0) {
            double discount_update = discount * 100;

            holder.discount.setVisibility(View.VISIBLE);
            DecimalFormat df;
            if (discount_update % 10 == 0) {
                df = new DecimalFormat("##");
            } else {
                df = new DecimalFormat("##.0");
            }
            holder.discount.setText("（" + df.format(discount_update / 10) + "折）");
            // Below 10, that is under one tenth of the original price, the label is overwritten
            // with fixed zero text. For example, 500 over 10000 gives a discount_update of 5.
            if (discount_update < 10) {
                holder.discount.setText("（0折) ");
            }

        } else {
            holder.discount.setVisibility(View.INVISIBLE);

        }
        // A recycled holder may still carry the timer from the item it showed before. Cancelling
        // it stops that timer from writing into this row's text once setTime starts a new one.
        if (holder.hastime.getTag() != null) {
            CountDownTimer countDownTimer = (CountDownTimer) holder.hastime.getTag();
            countDownTimer.cancel();
            holder.hastime.setTag(null);
        }
        //设置时间
        setTime(position, lightning, holder.hastime);

        // Stock must parse as an int; zero or less shows the sold-out tag.
        int stock = Integer.parseInt(lightning.getStock());
        if (stock <= 0) {
            holder.tag.setVisibility(View.VISIBLE);
            holder.tag.setImageResource(R.mipmap.tag_soldout);
        }

        // Relies on setTime having just run, since its text starts with "距离开始" only when the sale
        // has not started. This check comes after the stock check, so a not-yet-started item shows
        // the no-sale tag even when its stock is zero.
        if (holder.hastime.getText().toString().startsWith("距离开始")) {
            holder.tag.setVisibility(View.VISIBLE);
            holder.tag.setImageResource(R.mipmap.tag_nosale);
        }
        //设置产品数量
        holder.hascount.setText("剩余数量：" + stock);
        //设置产品名称
        holder.name.setText(lightning.getName().replaceAll("<br>", "\n"));
        // The name has every "<br>" replaced by a line break above; the foreword is shown as it
        // is.
        holder.foreword.setText(lightning.getForeword());

        //产品的点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lightningItemClick != null) {
                    // position is the value captured at bind time, not looked up at click time.
                    lightningItemClick.onItemClick(position);
                }
            }
        });
        // The like count comes from the model's praise value. The icon follows hasPraise, where 1
        // selects the liked icon.
        holder.like.setText(lightning.getPraise() + "");
        if (lightning.getHasPraise() == 1) {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_like_boxlist);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.like.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_unlike_boxlist);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.like.setCompoundDrawables(drawable, null, null, null);
        }

        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns at once when ClickThrottle.isRapidClick() is true. Without a token, the
                // user is sent to LoginPromptActivity and nothing else changes.
                if (ClickThrottle.isRapidClick()) return;
                if (!MTApplication.hasToken()) {
                    Intent intent = new Intent(mContext, LoginPromptActivity.class);
                    mContext.startActivity(intent);
                } else {
                    // The new count comes from the number currently displayed, not from the
                    // model's praise count; the hasPraise flag and the count are updated on the
                    // model.
                    int num = Integer.parseInt(holder.like.getText().toString());
                    InteractionPresenter praisePresenter = new InteractionPresenter();
                    // Toggles the like: an item not yet liked becomes liked with the count plus
                    // one, and a liked item becomes unliked with the count minus one. For example,
                    // a shown "12" becomes "13" on like. Nothing is read back from praise, so the
                    // view and model change here whatever the request's outcome.
                    if (lightning.getHasPraise() != 1) {
                        lightning.setHasPraise(1);
                        praisePresenter.praise(MTApplication.token, "lightning", lightning.getId(), true);
                        num++;
                        holder.like.setText(num + "");
                        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_like_boxlist);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder.like.setCompoundDrawables(drawable, null, null, null);
                    } else {
                        lightning.setHasPraise(0);
                        praisePresenter.praise(MTApplication.token, "lightning", lightning.getId(), false);
                        num--;
                        holder.like.setText(num + "");
                        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_unlike_boxlist);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder.like.setCompoundDrawables(drawable, null, null, null);
                    }
                    lightning.setPraise(num + "");
                }
            }
        });

        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareClick != null) {
                    // The cover's drawing cache is turned on only long enough to build a bitmap
                    // from it. The bitmap goes to the listener with the row's bind-time position.
                    holder.cover.setDrawingCacheEnabled(true);
                    Bitmap bitmap = Bitmap.createBitmap(holder.cover.getDrawingCache());
                    holder.cover.setDrawingCacheEnabled(false);
                    shareClick.onShareClick(position, bitmap);
                }
            }
        });

    }

    /**
     * Can be set or replaced at any time, because the share listener reads the field when it is
     * clicked.
     */
    public void setShareClick(ShareClick shareClick) {
        this.shareClick = shareClick;
    }

    /**
     * Shows "已结束" once the offline time has passed. Otherwise it writes the time left until the
     * start or the end and starts a timer to keep the text current. Both times come from
     * DateUtils.parseDate on the model's strings.
     */
    private void setTime(final int position, final Lightning lightning, final TextView hastime) {
        long market_time = DateUtils.parseDate(lightning.getMarket_time()).getTime();
        long offline_time = DateUtils.parseDate(lightning.getOffline_time()).getTime();
        long now_time = System.currentTimeMillis();
        if (offline_time < now_time) {
            hastime.setText("已结束");
        } else {
            // Exactly one of the two branches below applies here. Before the market time it counts
            // down to the start; otherwise the market time has been reached and the offline time
            // has not, so it counts down to the end.
            long interval = 0;
            String text = "";
            if (market_time > now_time) {
                text += "距离开始：";
                interval = market_time - now_time;
            }
            if (offline_time >= now_time && market_time <= now_time) {
                text += "距离结束：";
                interval = offline_time - now_time;
            }

            // Splits the interval into days, hours, minutes and seconds. For 90061000 ms: 1 day
            // (86400000), the remaining 3661000 gives 1 hour, 61000 gives 1 minute and 1000 gives
            // 1 second, so the text is "1天1时1分1秒".
            text += interval / (24 * 60 * 60 * 1000) + "天";
            text += interval % (24 * 60 * 60 * 1000) / (60 * 60 * 1000) + "时";
            text += interval % (60 * 60 * 1000) / (60 * 1000) + "分";
            text += interval % (60 * 1000) / 1000 + "秒";
            hastime.setText(text);
            // The timer length is the interval computed at bind time. Each tick recomputes from
            // the clock. When it ends, the time is set again, so a sale that has just started
            // counts down to its end and an ended one shows "已结束".
            CountDownTimer countDownTimer = new CountDownTimer(interval, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Repeats setTime's computation from the current clock, so the text follows
                    // real time rather than the timer's own count.
                    long market_time = DateUtils.parseDate(lightning.getMarket_time()).getTime();
                    long offline_time = DateUtils.parseDate(lightning.getOffline_time()).getTime();
                    long now_time = System.currentTimeMillis();
                    long interval = 0;
                    String text = "";
                    if (market_time > now_time) {
                        text += "距离开始：";
                        interval = market_time - now_time;
                    }
                    if (offline_time >= now_time && market_time <= now_time) {
                        text += "距离结束：";
                        interval = offline_time - now_time;
                    }
                    text += interval / (24 * 60 * 60 * 1000) + "天";
                    text += interval % (24 * 60 * 60 * 1000) / (60 * 60 * 1000) + "时";
                    text += interval % (60 * 60 * 1000) / (60 * 1000) + "分";
                    text += interval % (60 * 1000) / 1000 + "秒";
                    hastime.setText(text);
                }

                @Override
                public void onFinish() {
                    // Runs setTime again when the interval ends. This switches a just-started sale
                    // from the start countdown to the end countdown, or shows "已结束". The new timer
                    // replaces this one on the tag and in the map.
                    setTime(position, lightning, hastime);
                }
            };
            // Stored on the view's tag so that onBindViewHolder can cancel it when the row is
            // reused.
            hastime.setTag(countDownTimer);
            countDownTimer.start();
            // The timer already stored for this position is cancelled, so each position keeps at
            // most one running timer.
            if (countDownTimerMap.get(position) != null) {
                countDownTimerMap.get(position).cancel();
            }
            countDownTimerMap.put(position, countDownTimer);
        }
    }

    /**
     * Stops every timer in the map, also those stored at positions past the current list's end.
     * Entries stay in the map.
     */
    public void cancelAllCountDownTimer() {
        for (CountDownTimer countDownTimer : countDownTimerMap.values()) {
            countDownTimer.cancel();
        }
    }

    @Override
    public int getItemCount() {
        return lightningList.size();
    }

    /**
     * Looks up every row widget once when the holder is created, so binding does not search the
     * view tree.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public ImageView tag;
        public TextView nowprice;  //兑换价格
        public TextView oldprice;  //原价
        public TextView discount;   //折扣
        public TextView hastime;  //时间
        public TextView hascount; //剩余数量
        public TextView name;      //名称
        public TextView foreword;   //推荐语
        public TextView like;      //点赞
        public TextView share;     //分享


        public SimpleViewHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.imageView_cover);
            tag = (ImageView) view.findViewById(R.id.imageView_tag);
            nowprice = (TextView) view.findViewById(R.id.textView_nowprice);
            oldprice = (TextView) view.findViewById(R.id.textView_oldprice);
            discount = (TextView) view.findViewById(R.id.textView_discount);
            hastime = (TextView) view.findViewById(R.id.textView_hastime);
            hascount = (TextView) view.findViewById(R.id.textView_hascount);
            name = (TextView) view.findViewById(R.id.textView_name);
            foreword = (TextView) view.findViewById(R.id.textView_foreword);
            like = (TextView) view.findViewById(R.id.textView_like);
            share = (TextView) view.findViewById(R.id.textView_share);


        }
    }

    /**
     * Receives taps on a whole row, with the bind-time position.
     */
    public interface LightningItemClick {
        void onItemClick(int position);
    }


    /**
     * Receives share taps, with the row position and a bitmap built from the cover image.
     */
    public interface ShareClick {
        void onShareClick(int position, Bitmap bitmap);
    }

    /**
     * Replaces the list and rebinds all rows. Timers already in the map keep running until their
     * position is bound again or cancelAllCountDownTimer is called.
     */
    public void setData(List<Lightning> lightningList) {
        this.lightningList = lightningList;
        notifyDataSetChanged();
    }
}
