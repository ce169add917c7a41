/*
 * Binds MyCouponActivity's views for ButterKnife. inject finds each required view by id in source,
 * casts it into the matching field of target, and makes the back image call target.back through a
 * DebouncingOnClickListener. The string given with each lookup names the field or method in the
 * error raised when the view is missing. reset sets the four view fields back to null.
 */
package com.dorrevik.mt.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

public class MyCouponActivity$$ViewInjector<T extends MyCouponActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_canusecoupon, "field 'textView_canusecoupon'");
    target.textView_canusecoupon = finder.castView(view, R.id.textView_canusecoupon, "field 'textView_canusecoupon'");
    view = finder.findRequiredView(source, R.id.textView_couponhistory, "field 'textView_couponhistory'");
    target.textView_couponhistory = finder.castView(view, R.id.textView_couponhistory, "field 'textView_couponhistory'");
    // view_indicator is declared as a plain View, so it is assigned without a cast.
    target.view_indicator = finder.findRequiredView(source, R.id.view_indicator, "field 'view_indicator'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.imageView_back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.back(
          );
        }
      });
  }

  /**
   * Only the fields are cleared; the click listener stays on the back view.
   */
  @Override public void reset(T target) {
    target.textView_canusecoupon = null;
    target.textView_couponhistory = null;
    target.view_indicator = null;
    target.viewPager = null;
  }
}
