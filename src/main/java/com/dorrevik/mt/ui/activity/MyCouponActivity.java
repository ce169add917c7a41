/*
 * Shows the user's coupons on two ViewPager pages, usable and history, whose tabs and pager stay
 * in step through selectTab. Each onStart asks CouponPresenter for the coupons again. The
 * MyCouponEvent handler splits the list and hands each part to its CouponFragment. An indicator
 * bar half the screen wide slides under the tabs as the pager scrolls.
 */
package com.dorrevik.mt.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.event.coupon.MyCouponEvent;
import com.dorrevik.mt.presenter.coupon.CouponPresenter;
import com.dorrevik.mt.presenter.model.coupon.Coupon;
import com.dorrevik.mt.ui.adapter.MTVpFragmentAdapter;
import com.dorrevik.mt.ui.fragment.CouponFragment;
import com.dorrevik.mt.util.DateUtils;

import java.util.ArrayList;

public class MyCouponActivity extends MTBaseActivity{
	@InjectView(R.id.textView_canusecoupon) TextView textView_canusecoupon;
	@InjectView(R.id.textView_couponhistory) TextView textView_couponhistory;
	@InjectView(R.id.view_indicator) View view_indicator;
	@InjectView(R.id.viewPager) ViewPager viewPager;

	/**
	 * 0 is the usable tab and 1 the history tab; only selectTab writes it.
	 */
	private int currentTab=0;
	private int screenWidth;
	private ArrayList<Fragment> fragments;
	private MTVpFragmentAdapter pagerAdapter;
	private CouponFragment 
	    usableCouponFragment, // 未使用
		historyCouponFragment; // 已使用或已过期
	/**
	 * These two lists are cleared and refilled on each event, so the fragments are handed the same
	 * list objects every time.
	 */
	private ArrayList<Coupon>
	    usableCoupons=new ArrayList<Coupon>(),
	    usedCoupons=new ArrayList<Coupon>(),
	    couponList;

	private CouponPresenter couponPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycoupon);
		// inject must run before initViewPager and setTabListeners, which use the injected views.
		ButterKnife.inject(this);
		initFragments();
		initViewPager();
		setTabListeners();
		couponPresenter = new CouponPresenter();
	}

	@Override
	protected void onStart() {
		super.onStart();
		showLoading();
		// Runs on every start, so the list reloads each time the screen comes back to the front.
		couponPresenter.fetchMyCoupons(MTApplication.token);
	}

	private void setTabListeners(){
		textView_canusecoupon.setOnClickListener(tabClickListener);
		textView_couponhistory.setOnClickListener(tabClickListener);
	}

	private void initFragments() {
		fragments=new ArrayList<Fragment>();
		usableCouponFragment = new CouponFragment();
		historyCouponFragment = new CouponFragment();
		fragments.add(usableCouponFragment);
		fragments.add(historyCouponFragment);
	}

	private void initViewPager() {
		pagerAdapter = new MTVpFragmentAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) view_indicator.getLayoutParams();
				// screenWidth / 2 is an integer division done first. With a width of 1080, page 0
				// at offset 0.5 gives 540 * 0.5 = 270, and page 1 at offset 0 gives 540.
				int margin = (int) (screenWidth / 2 * (position + positionOffset));
				params.leftMargin=margin;
				view_indicator.setLayoutParams(params);
			}

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		selectTab(0);

		// 获取屏幕宽度，设置滑条的宽度
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) view_indicator.getLayoutParams();
		params.width=screenWidth/2;
		view_indicator.setLayoutParams(params);
	}

	/**
	 * Both tabs go gray first and the chosen one turns green; a value other than 0 or 1 leaves
	 * both gray.
	 */
	private void selectTab(int tab) {
		currentTab=tab;
		textView_canusecoupon.setTextColor(getResources().getColor(R.color.text_gray));
		textView_couponhistory.setTextColor(getResources().getColor(R.color.text_gray));
		switch(tab){
			case 0:
				textView_canusecoupon.setTextColor(getResources().getColor(R.color.text_green));
				break;
			case 1:
				textView_couponhistory.setTextColor(getResources().getColor(R.color.text_green));
				break;
		}
	}

	@OnClick(R.id.imageView_back)
	public void back() {
		finish();
	}

	private View.OnClickListener tabClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            // Any view other than the history tab maps to page 0.
            int position=0;
			switch(v.getId()){
				case R.id.textView_couponhistory:
					position=1;
					break;
			}
			// selectTab is also called directly so the colours change at once, not only through
			// onPageSelected.
			if(position!=currentTab){
				viewPager.setCurrentItem(position);
				selectTab(position);
			}
		}
	};

	// ---------------------------------
	public void onEventMainThread(MyCouponEvent event) {
		hideLoading();
		couponList = event.getCouponList();
		splitCoupons();
		usableCouponFragment.setCoupons(usableCoupons);
		historyCouponFragment.setCoupons(usedCoupons);
	}

	/**
	 * A coupon goes to history if it is marked used (any non-zero value) or if its expiry time is
	 * already past; otherwise it is usable. Example: used 0 with an expiry of yesterday ends up in
	 * history.
	 */
	private void splitCoupons() {
		usableCoupons.clear();
		usedCoupons.clear();
		for (Coupon coupon : couponList) {
			if (coupon.getUsed() != 0) {
				usedCoupons.add(coupon);
			} else {
				long lt = DateUtils.parseDate(coupon.getExpire_time()).getTime();
				if (lt < System.currentTimeMillis()) {
					usedCoupons.add(coupon);
				} else {
					usableCoupons.add(coupon);
				}
			}
		}
	}
}
