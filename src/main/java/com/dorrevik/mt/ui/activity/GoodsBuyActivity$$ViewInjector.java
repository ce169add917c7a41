/*
 * Binds GoodsBuyActivity's view fields and click handlers to the views found under a given source,
 * and later clears those fields again. inject resolves each id through the ButterKnife Finder,
 * casts the view to the type of the field it fills and stores it on the target. Two stored views
 * and three unstored ones also get a debounced click listener that calls a no-argument method on
 * the target. The views behind back, chooseCoupon and submit are looked up only to attach
 * listeners and are kept in no field. reset nulls every stored field.
 */
package com.dorrevik.mt.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

/**
 * The type parameter lets the same injector bind GoodsBuyActivity or any subclass, because every
 * access goes through the fields and methods that GoodsBuyActivity declares.
 */
public class GoodsBuyActivity$$ViewInjector<T extends GoodsBuyActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with the given description when an id is missing under source, so every
   * id here must exist in the inflated layout. castView takes its target type from the field being
   * assigned, so a layout view of another class fails at the cast with the same description.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.textView_price = finder.castView(finder.findRequiredView(source, R.id.textView_price, "field 'textView_price'"), R.id.textView_price, "field 'textView_price'");
    target.linearLayout_content = finder.castView(finder.findRequiredView(source, R.id.linearLayout_content, "field 'linearLayout_content'"), R.id.linearLayout_content, "field 'linearLayout_content'");
    target.textView_chooseadd = finder.castView(finder.findRequiredView(source, R.id.textView_chooseadd, "field 'textView_chooseadd'"), R.id.textView_chooseadd, "field 'textView_chooseadd'");
    target.linearLayout_noadd = finder.castView(finder.findRequiredView(source, R.id.linearLayout_noadd, "field 'linearLayout_noadd'"), R.id.linearLayout_noadd, "field 'linearLayout_noadd'");
    target.editText_name = finder.castView(finder.findRequiredView(source, R.id.editText_name, "field 'editText_name'"), R.id.editText_name, "field 'editText_name'");
    target.editText_phone = finder.castView(finder.findRequiredView(source, R.id.editText_phone, "field 'editText_phone'"), R.id.editText_phone, "field 'editText_phone'");
    // One local is reused for every view that needs a listener, because the listener goes on the
    // found view, and some of those views have no field at all.
    View view;
    // The description names both the field and the method, so a missing id reports both uses of
    // linearLayout_zone.
    view = finder.findRequiredView(source, R.id.linearLayout_zone, "field 'linearLayout_zone' and method 'showPopup'");
    target.linearLayout_zone = finder.castView(view, R.id.linearLayout_zone, "field 'linearLayout_zone'");
    // The clicked view argument is ignored, and every click on the zone row calls
    // target.showPopup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.showPopup(
        );
      }
    });
    target.textView_zone = finder.castView(finder.findRequiredView(source, R.id.textView_zone, "field 'textView_zone'"), R.id.textView_zone, "field 'textView_zone'");
    target.editText_address = finder.castView(finder.findRequiredView(source, R.id.editText_address, "field 'editText_address'"), R.id.editText_address, "field 'editText_address'");
    target.linearLayout_chooseadd = finder.castView(finder.findRequiredView(source, R.id.linearLayout_chooseadd, "field 'linearLayout_chooseadd'"), R.id.linearLayout_chooseadd, "field 'linearLayout_chooseadd'");
    target.linearLayout_consignee = finder.castView(finder.findRequiredView(source, R.id.linearLayout_consignee, "field 'linearLayout_consignee'"), R.id.linearLayout_consignee, "field 'linearLayout_consignee'");
    target.textView_username = finder.castView(finder.findRequiredView(source, R.id.textView_username, "field 'textView_username'"), R.id.textView_username, "field 'textView_username'");
    target.textView_phone = finder.castView(finder.findRequiredView(source, R.id.textView_phone, "field 'textView_phone'"), R.id.textView_phone, "field 'textView_phone'");
    target.textView_address = finder.castView(finder.findRequiredView(source, R.id.textView_address, "field 'textView_address'"), R.id.textView_address, "field 'textView_address'");
    target.toggleButton = finder.castView(finder.findRequiredView(source, R.id.toggleButton, "field 'toggleButton'"), R.id.toggleButton, "field 'toggleButton'");
    target.linearLayout_coupon = finder.castView(finder.findRequiredView(source, R.id.linearLayout_coupon, "field 'linearLayout_coupon'"), R.id.linearLayout_coupon, "field 'linearLayout_coupon'");
    target.editText_coupon = finder.castView(finder.findRequiredView(source, R.id.editText_coupon, "field 'editText_coupon'"), R.id.editText_coupon, "field 'editText_coupon'");
    target.textView_couponinfo = finder.castView(finder.findRequiredView(source, R.id.textView_couponinfo, "field 'textView_couponinfo'"), R.id.textView_couponinfo, "field 'textView_couponinfo'");
    // This follows the same pattern as the zone row: the pay-method row is stored, and its clicks
    // call choosePayMethod.
    view = finder.findRequiredView(source, R.id.relativeLayout_paymethod, "field 'relativeLayout_paymethod' and method 'choosePayMethod'");
    target.relativeLayout_paymethod = finder.castView(view, R.id.relativeLayout_paymethod, "field 'relativeLayout_paymethod'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.choosePayMethod(
        );
      }
    });
    target.textView_paymethod = finder.castView(finder.findRequiredView(source, R.id.textView_paymethod, "field 'textView_paymethod'"), R.id.textView_paymethod, "field 'textView_paymethod'");
    target.relativeLayout_bottom = finder.castView(finder.findRequiredView(source, R.id.relativeLayout_bottom, "field 'relativeLayout_bottom'"), R.id.relativeLayout_bottom, "field 'relativeLayout_bottom'");
    // The back image, coupon-choice text and submit text are bound only for a method, so each is
    // found, given a listener and then dropped. Their descriptions mention the method alone.
    view = finder.findRequiredView(source, R.id.imageView_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.back(
        );
      }
    });
    view = finder.findRequiredView(source, R.id.textView_choosecoupon, "method 'chooseCoupon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.chooseCoupon(
        );
      }
    });
    view = finder.findRequiredView(source, R.id.textView_submit, "method 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.submit(
        );
      }
    });
  }

  /**
   * Nulls, in the same order, every field that inject assigned, so the target stops holding those
   * views. The click listeners set in inject stay on the views.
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
