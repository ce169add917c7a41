/*
 * Lists coupons in the same way as MTCouponAdapter, but also lets the user mark one of them. The
 * choice is a single row index held in the adapter. A tap stores the tapped position and redraws
 * every row, and each bind shows the check image only on the row whose position equals that index.
 * Callers read the choice with getChooseIndex and must map it back to a coupon in the list they
 * supplied. Replacing the list through setCouponList resets the choice to none.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.presenter.model.coupon.Coupon;
import com.dorrevik.mt.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class MTCouponChooseAdapter extends RecyclerView.Adapter<MTCouponChooseAdapter.SimpleViewHolder> {

    private Context mContext;
    private RecyclerView mRecyclerView;

    // 列表
    private ArrayList<Coupon> couponArrayList;

    /**
     * -1 means no coupon is chosen. Any other value is a position in couponArrayList as it stood
     * when the row was tapped.
     */
    private int chooseIndex = -1;

    public MTCouponChooseAdapter(Context context, RecyclerView recyclerView, ArrayList<Coupon> couponList) {
        this.mContext = context;
        this.mRecyclerView = recyclerView;
        this.couponArrayList = couponList;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_couponchoose, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        final Coupon coupon = couponArrayList.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the chosen row again keeps it chosen; only a new list brings the index
                // back to -1.
                chooseIndex = position;
                // A whole-list redraw is needed because the previously chosen row, whose position
                // is not kept, must hide its check image.
                notifyDataSetChanged();
            }
        });

        // Positions are never negative, so the -1 test only spells out the no-choice case.
        // INVISIBLE keeps the image's space, so a row does not shift when it becomes chosen.
        if( chooseIndex!=-1&&chooseIndex == position){
            holder.imageView_couponselected.setVisibility(View.VISIBLE);
        }else{
            holder.imageView_couponselected.setVisibility(View.INVISIBLE);
        }

        holder.textView_couponamount.setText( coupon.getCoupon_description());

        // A non-zero used value shows the used tag whatever the expiry date.
        if(coupon.getUsed()==0){
            Date d = DateUtils.parseDate(coupon.getExpire_time());
            // Expired only when the expiry instant is strictly before the current time.
            if( d.getTime()<System.currentTimeMillis()){
                //已经过期了
                holder.textView_coupontag.setText("已过期");
                holder.relativeLayout_couponbg.setBackgroundColor(mContext.getResources().getColor(R.color.text_gray));
            }else {
                holder.textView_coupontag.setText("未使用");
                holder.relativeLayout_couponbg.setBackgroundColor(mContext.getResources().getColor(R.color.main_normal));
            }
        }else{
            holder.textView_coupontag.setText("已使用");
            // As in MTCouponAdapter, an unused coupon sets the layout's background back on a
            // recycled row.
            holder.relativeLayout_couponbg.setBackgroundColor(mContext.getResources().getColor(R.color.text_gray));
        }

        Date d1 = DateUtils.parseDate( coupon.getStart_time());
        Date d2 = DateUtils.parseDate( coupon.getExpire_time());

        // The year is rebuilt with +1900 and the month with +1, joined with dots and no zero
        // padding, so a zero-based month of 11 prints as 12.
        String time1 = d1.getYear()+1900 + "." + (d1.getMonth()+1) + "." + d1.getDate();
        String time2 = d2.getYear()+1900 + "." + (d2.getMonth()+1) + "." + d2.getDate();

        holder.textView_coupontime.setText("使用期限：" + time1 + "　-　" + time2);
    }

    /**
     * A new list clears the choice, since the old index may point at a different coupon or lie
     * past the end of the new list.
     */
    public void setCouponList(ArrayList<Coupon> coupons){
        this.couponArrayList = coupons;
        chooseIndex = -1;
        notifyDataSetChanged();
    }

    public int getChooseIndex(){
        // Returns -1 when nothing has been tapped since the adapter was built or since the last
        // setCouponList.
        return chooseIndex;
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
        public ImageView imageView_couponselected;

        public SimpleViewHolder(View view) {
            super(view);
            relativeLayout_couponbg = (RelativeLayout) view.findViewById(R.id.relativeLayout_couponbg);
            textView_coupontime = (TextView) view.findViewById(R.id.textView_coupontime);
            textView_coupontag = (TextView) view.findViewById(R.id.textView_coupontag);
            textView_couponamount = (TextView) view.findViewById(R.id.textView_couponamount);
            imageView_couponselected = (ImageView) view.findViewById(R.id.imageView_couponselected);
        }
    }

}
