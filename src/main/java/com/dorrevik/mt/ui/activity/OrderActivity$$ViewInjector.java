/*
 * Binds OrderActivity's view fields from a source by resource id and wires three views' clicks to
 * its methods, using ButterKnife's Finder. inject looks up each view with findRequiredView, which
 * fails with the quoted description when the id is missing, then casts it to the field's type.
 * reset later nulls the same fields. The pay and cancel views are each found once and serve both
 * their field and their click listener, while the back image is looked up only for its listener.
 */
package com.dorrevik.mt.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

public class OrderActivity$$ViewInjector<T extends OrderActivity> implements ButterKnife.Injector<T> {
  /**
   * The target parameter is final so the anonymous listeners below can still call its methods on
   * later clicks, long after inject has returned.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.relativeLayout_pay = finder.castView(finder.findRequiredView(source, R.id.relativeLayout_pay, "field 'relativeLayout_pay'"), R.id.relativeLayout_pay, "field 'relativeLayout_pay'");
    View view;
    // The description names both the field and the method, so a lookup failure points at every use
    // of this id.
    view = finder.findRequiredView(source, R.id.textView_pay, "field 'textView_pay' and method 'gotoPay'");
    target.textView_pay = finder.castView(view, R.id.textView_pay, "field 'textView_pay'");
    // DebouncingOnClickListener ignores a second click that arrives before clicks are enabled
    // again on the main thread, so a fast double tap on the pay text starts gotoPay once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.gotoPay();
        }
      });
    target.relativeLayout_paymethod = finder.castView(finder.findRequiredView(source, R.id.relativeLayout_paymethod, "field 'relativeLayout_paymethod'"), R.id.relativeLayout_paymethod, "field 'relativeLayout_paymethod'");
    target.textView_orderid = finder.castView(finder.findRequiredView(source, R.id.textView_orderid, "field 'textView_orderid'"), R.id.textView_orderid, "field 'textView_orderid'");
    view = finder.findRequiredView(source, R.id.textView_cancel, "field 'textView_cancel' and method 'cancelOrder'");
    target.textView_cancel = finder.castView(view, R.id.textView_cancel, "field 'textView_cancel'");
    // The cancel view follows the same pattern: one lookup feeds both the field and the listener
    // that calls cancelOrder.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.cancelOrder();
        }
      });
    target.linearLayout_content = finder.castView(finder.findRequiredView(source, R.id.linearLayout_content, "field 'linearLayout_content'"), R.id.linearLayout_content, "field 'linearLayout_content'");
    target.linearLayout_chooseadd = finder.castView(finder.findRequiredView(source, R.id.linearLayout_chooseadd, "field 'linearLayout_chooseadd'"), R.id.linearLayout_chooseadd, "field 'linearLayout_chooseadd'");
    target.linearLayout_consignee = finder.castView(finder.findRequiredView(source, R.id.linearLayout_consignee, "field 'linearLayout_consignee'"), R.id.linearLayout_consignee, "field 'linearLayout_consignee'");
    target.textView_chooseadd = finder.castView(finder.findRequiredView(source, R.id.textView_chooseadd, "field 'textView_chooseadd'"), R.id.textView_chooseadd, "field 'textView_chooseadd'");
    target.textView_username = finder.castView(finder.findRequiredView(source, R.id.textView_username, "field 'textView_username'"), R.id.textView_username, "field 'textView_username'");
    target.textView_phone = finder.castView(finder.findRequiredView(source, R.id.textView_phone, "field 'textView_phone'"), R.id.textView_phone, "field 'textView_phone'");
    target.textView_address = finder.castView(finder.findRequiredView(source, R.id.textView_address, "field 'textView_address'"), R.id.textView_address, "field 'textView_address'");
    target.textView_paymethod = finder.castView(finder.findRequiredView(source, R.id.textView_paymethod, "field 'textView_paymethod'"), R.id.textView_paymethod, "field 'textView_paymethod'");
    target.imageView_arr = finder.castView(finder.findRequiredView(source, R.id.imageView_arr, "field 'imageView_arr'"), R.id.imageView_arr, "field 'imageView_arr'");
    target.textView_couponinfo = finder.castView(finder.findRequiredView(source, R.id.textView_couponinfo, "field 'textView_couponinfo'"), R.id.textView_couponinfo, "field 'textView_couponinfo'");
    target.textView_tips = finder.castView(finder.findRequiredView(source, R.id.textView_tips, "field 'textView_tips'"), R.id.textView_tips, "field 'textView_tips'");
    target.textView_service = finder.castView(finder.findRequiredView(source, R.id.textView_service, "field 'textView_service'"), R.id.textView_service, "field 'textView_service'");
    // No field is bound for the back image, only its listener, so reset has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.imageView_back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.back();
        }
      });
  }

  /**
   * Nulls each of the 17 fields that inject assigned. Listeners set in inject stay attached to
   * their views.
   */
  @Override public void reset(T target) {
    target.relativeLayout_pay = null;
    target.textView_pay = null;
    target.relativeLayout_paymethod = null;
    target.textView_orderid = null;
    target.textView_cancel = null;
    target.linearLayout_content = null;
    target.linearLayout_chooseadd = null;
    target.linearLayout_consignee = null;
    target.textView_chooseadd = null;
    target.textView_username = null;
    target.textView_phone = null;
    target.textView_address = null;
    target.textView_paymethod = null;
    target.imageView_arr = null;
    target.textView_couponinfo = null;
    target.textView_tips = null;
    target.textView_service = null;
  }
}
