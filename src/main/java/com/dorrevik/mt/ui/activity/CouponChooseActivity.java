/*
 * Lets the user pick one coupon and returns its code. Each start clears the choice, sets the
 * result to canceled, and fetches the user's coupons. The MyCouponEvent list is cut down to
 * unused, unexpired coupons before it goes to the adapter. Confirming returns the chosen code, or
 * an empty string if nothing was chosen, under "couponCode" with result code 1.
 */
package com.dorrevik.mt.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.event.coupon.MyCouponEvent;
import com.dorrevik.mt.presenter.coupon.CouponPresenter;
import com.dorrevik.mt.presenter.model.coupon.Coupon;
import com.dorrevik.mt.ui.adapter.MTCouponChooseAdapter;
import com.dorrevik.mt.util.DateUtils;

import java.util.ArrayList;

/**
 * 使用优惠券界面
 */

public class CouponChooseActivity extends MTBaseActivity {

    private CouponPresenter presenter;

    RecyclerView recyclerView;

    private MTCouponChooseAdapter adapter;
    private ArrayList<Coupon> coupons = new ArrayList<>();

    private String selectedCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponchoose);
        ButterKnife.inject(this);

        recyclerView= (RecyclerView) findViewById(R.id.recyclerView);

        presenter = new CouponPresenter();

        adapter = new MTCouponChooseAdapter(this, recyclerView, coupons);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();

        selectedCode = "";
        // Leaving through back sets no other result, so the caller sees RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);

        showLoading();
        presenter.fetchMyCoupons(MTApplication.token);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onEventMainThread(MyCouponEvent event) {
        hideLoading();
        filterCoupons(event.getCouponList());

        // Handed over as a new list, so a choice made in the old one is cleared.
        adapter.setCouponList(coupons);
    }

    private void filterCoupons(ArrayList<Coupon> couponList) {
        coupons.clear();
        for (Coupon coupon : couponList) {
            // Keeps a coupon only when getUsed() is 0 and its expiry time is not earlier than now.
            // A coupon that expires at this exact millisecond is still kept.
            if (coupon.getUsed() == 0 && DateUtils.parseDate(coupon.getExpire_time()).getTime() >= System.currentTimeMillis())
                coupons.add(coupon);
        }
    }

    @OnClick(R.id.imageView_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.textView_confirm)
    public void confirm() {
        returnChosenCoupon();
    }

    private void returnChosenCoupon() {
        Intent intent = new Intent();
        // An index of -1 means no coupon is chosen. Any other index points into coupons, the same
        // filtered list the adapter shows.
        if (adapter.getChooseIndex() != -1)
            selectedCode = coupons.get(adapter.getChooseIndex()).getCode();
        intent.putExtra("couponCode", selectedCode);
        // The result code is 1, not RESULT_OK (which is -1), so the caller has to test for 1.
        setResult(1, intent);
        finish();
    }


}
