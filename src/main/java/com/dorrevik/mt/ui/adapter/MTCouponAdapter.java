/*
 * Shows a user's coupons, each with a status tag, a status colour and a validity period. Each
 * row's status comes first from the used flag and then from the expiry time compared with the
 * current clock. Because of this, the same coupon can show as unused on one bind and as expired on
 * a later one. setCouponList swaps in a new list and redraws every row.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.presenter.model.coupon.Coupon;
import com.dorrevik.mt.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class MTCouponAdapter extends RecyclerView.Adapter<MTCouponAdapter.SimpleViewHolder> {

    private Context mContext;
    private RecyclerView mRecyclerView;

    // 列表
    private ArrayList<Coupon> couponArrayList;

    public MTCouponAdapter(Context context, RecyclerView recyclerView, ArrayList<Coupon> couponList) {
        this.mContext = context;
        this.mRecyclerView = recyclerView;
        this.couponArrayList = couponList;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_coupon, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        final Coupon coupon = couponArrayList.get(position);

        holder.textView_couponamount.setText( coupon.getCoupon_description());

        // A used value of 0 means not yet used. Any other value shows the used tag without looking
        // at the dates.
        if(coupon.getUsed()==0){
            Date d = DateUtils.parseDate( coupon.getExpire_time());
            // A coupon counts as expired only when its expiry instant is strictly before now; an
            // expiry equal to the current millisecond still counts as unused.
            if( d.getTime()<System.currentTimeMillis()){
                //已经过期了
                holder.textView_coupontag.setText("已过期");
                // Gray marks an expired or used coupon; an unused one gets back the layout's
                // background, since rows are recycled.
                holder.relativeLayout_couponbg.setBackgroundColor(mContext.getResources().getColor(R.color.text_gray));
            }else {
                holder.textView_coupontag.setText("未使用");
                holder.relativeLayout_couponbg.setBackgroundColor(mContext.getResources().getColor(R.color.main_normal));
            }
        }else{
            holder.textView_coupontag.setText("已使用");
            holder.relativeLayout_couponbg.setBackgroundColor(mContext.getResources().getColor(R.color.text_gray));
        }

        Date d1 = DateUtils.parseDate( coupon.getStart_time());
        Date d2 = DateUtils.parseDate( coupon.getExpire_time());

        // The Date getters give the year minus 1900 and a zero-based month, hence the +1900 and
        // +1. The numeric addition runs before the string joining because both leading operands
        // are ints. Month index 2 with day 5 prints as 3.5, with no zero padding.
        String time1 = d1.getYear()+1900 + "." + (d1.getMonth()+1) + "." + d1.getDate();
        String time2 = d2.getYear()+1900 + "." + (d2.getMonth()+1) + "." + d2.getDate();

        // Full-width spaces surround the dash between the start date and the end date.
        holder.textView_coupontime.setText("使用期限：" + time1 + "　-　" + time2);
    }

    public void setCouponList(ArrayList<Coupon> coupons){
        this.couponArrayList = coupons;
        // The adapter keeps the list that was passed in, so later edits to that list show only
        // after another notify.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return couponArrayList.size();
    }


    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout relativeLayout_couponbg;
        public TextView textView_coupontime;
        public TextView textView_coupontag;
        public TextView textView_couponamount;

        public SimpleViewHolder(View view) {
            super(view);
            relativeLayout_couponbg = (RelativeLayout) view.findViewById(R.id.relativeLayout_couponbg);
            textView_coupontime = (TextView) view.findViewById(R.id.textView_coupontime);
            textView_coupontag = (TextView) view.findViewById(R.id.textView_coupontag);
            textView_couponamount = (TextView) view.findViewById(R.id.textView_couponamount);
        }
    }

}
