/*
 * Binds GiftboxBuyActivity's annotated view fields and click handlers to the views of its inflated
 * layout. inject looks up each id in the source through findRequiredView, casts the view to the
 * field's type and stores it on the target. Ids tied to a method also get a
 * DebouncingOnClickListener that calls the named handler on the activity. reset clears the view
 * fields again but leaves the listeners on the views.
 */
package com.dorrevik.mt.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

/**
 * Writes the activity's fields directly, so those fields must stay visible within this package.
 */
public class GiftboxBuyActivity$$ViewInjector<T extends com.dorrevik.mt.ui.activity.GiftboxBuyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One variable is reused for each lookup in turn.
    View view;
    // The quoted description names the field or method in the error that is raised when the id is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.textView_price, "field 'textView_price'");
    target.textView_price = finder.castView(view, R.id.textView_price, "field 'textView_price'");
    view = finder.findRequiredView(source, R.id.linearLayout_content, "field 'linearLayout_content'");
    target.linearLayout_content = finder.castView(view, R.id.linearLayout_content, "field 'linearLayout_content'");
    view = finder.findRequiredView(source, R.id.textView_chooseadd, "field 'textView_chooseadd'");
    target.textView_chooseadd = finder.castView(view, R.id.textView_chooseadd, "field 'textView_chooseadd'");
    view = finder.findRequiredView(source, R.id.linearLayout_noadd, "field 'linearLayout_noadd'");
    target.linearLayout_noadd = finder.castView(view, R.id.linearLayout_noadd, "field 'linearLayout_noadd'");
    view = finder.findRequiredView(source, R.id.editText_name, "field 'editText_name'");
    target.editText_name = finder.castView(view, R.id.editText_name, "field 'editText_name'");
    view = finder.findRequiredView(source, R.id.editText_phone, "field 'editText_phone'");
    target.editText_phone = finder.castView(view, R.id.editText_phone, "field 'editText_phone'");
    // This view is both stored and made clickable, so its description names both uses.
    view = finder.findRequiredView(source, R.id.linearLayout_zone, "field 'linearLayout_zone' and method 'showPopup'");
    target.linearLayout_zone = finder.castView(view, R.id.linearLayout_zone, "field 'linearLayout_zone'");
    // Forwards a tap to showPopup; renaming that activity method means changing this call too.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.showPopup();
        }
      });
    view = finder.findRequiredView(source, R.id.textView_zone, "field 'textView_zone'");
    target.textView_zone = finder.castView(view, R.id.textView_zone, "field 'textView_zone'");
    view = finder.findRequiredView(source, R.id.editText_address, "field 'editText_address'");
    target.editText_address = finder.castView(view, R.id.editText_address, "field 'editText_address'");
    view = finder.findRequiredView(source, R.id.linearLayout_chooseadd, "field 'linearLayout_chooseadd'");
    target.linearLayout_chooseadd = finder.castView(view, R.id.linearLayout_chooseadd, "field 'linearLayout_chooseadd'");
    view = finder.findRequiredView(source, R.id.linearLayout_consignee, "field 'linearLayout_consignee'");
    target.linearLayout_consignee = finder.castView(view, R.id.linearLayout_consignee, "field 'linearLayout_consignee'");
    view = finder.findRequiredView(source, R.id.textView_username, "field 'textView_username'");
    target.textView_username = finder.castView(view, R.id.textView_username, "field 'textView_username'");
    view = finder.findRequiredView(source, R.id.textView_phone, "field 'textView_phone'");
    target.textView_phone = finder.castView(view, R.id.textView_phone, "field 'textView_phone'");
    view = finder.findRequiredView(source, R.id.textView_address, "field 'textView_address'");
    target.textView_address = finder.castView(view, R.id.textView_address, "field 'textView_address'");
    view = finder.findRequiredView(source, R.id.toggleButton, "field 'toggleButton'");
    target.toggleButton = finder.castView(view, R.id.toggleButton, "field 'toggleButton'");
    view = finder.findRequiredView(source, R.id.linearLayout_coupon, "field 'linearLayout_coupon'");
    target.linearLayout_coupon = finder.castView(view, R.id.linearLayout_coupon, "field 'linearLayout_coupon'");
    view = finder.findRequiredView(source, R.id.editText_coupon, "field 'editText_coupon'");
    target.editText_coupon = finder.castView(view, R.id.editText_coupon, "field 'editText_coupon'");
    view = finder.findRequiredView(source, R.id.textView_couponinfo, "field 'textView_couponinfo'");
    target.textView_couponinfo = finder.castView(view, R.id.textView_couponinfo, "field 'textView_couponinfo'");
    // Stored as a field and also wired to choosePayMethod, which opens the payment popup.
    view = finder.findRequiredView(source, R.id.relativeLayout_paymethod, "field 'relativeLayout_paymethod' and method 'choosePayMethod'");
    target.relativeLayout_paymethod = finder.castView(view, R.id.relativeLayout_paymethod, "field 'relativeLayout_paymethod'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.choosePayMethod();
        }
      });
    view = finder.findRequiredView(source, R.id.textView_paymethod, "field 'textView_paymethod'");
    target.textView_paymethod = finder.castView(view, R.id.textView_paymethod, "field 'textView_paymethod'");
    view = finder.findRequiredView(source, R.id.relativeLayout_bottom, "field 'relativeLayout_bottom'");
    target.relativeLayout_bottom = finder.castView(view, R.id.relativeLayout_bottom, "field 'relativeLayout_bottom'");
    // The back, coupon chooser and submit ids are only click targets; no field is stored for them.
    view = finder.findRequiredView(source, R.id.imageView_back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.textView_choosecoupon, "method 'chooseCoupon'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.chooseCoupon();
        }
      });
    // Taps reach the activity's submit, which also applies its own ClickThrottle check on top of
    // this debounce.
    view = finder.findRequiredView(source, R.id.textView_submit, "method 'submit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.submit();
        }
      });
  }

  /**
   * Nulls each stored view field; the click listeners set in inject stay attached to their views.
   */
  @Override public void reset(T target) {
    target.textView_price = null;
    target.linearLayout_content = null;
    target.textView_chooseadd = null;
    target.linearLayout_noadd = null;
    target.editText_name = null;
    target.editText_phone = null;
    target.linearLayout_zone = null;
    target.textView_zone = null;
    target.editText_address = null;
    target.linearLayout_chooseadd = null;
    target.linearLayout_consignee = null;
    target.textView_username = null;
    target.textView_phone = null;
    target.textView_address = null;
    target.toggleButton = null;
    target.linearLayout_coupon = null;
    target.editText_coupon = null;
    target.textView_couponinfo = null;
    target.relativeLayout_paymethod = null;
    target.textView_paymethod = null;
    target.relativeLayout_bottom = null;
  }
}
