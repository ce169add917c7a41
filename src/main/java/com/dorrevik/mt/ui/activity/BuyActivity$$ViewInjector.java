/*
 * Binds the views of the purchase screen's layout to fields of a BuyActivity and connects click
 * handlers to its methods. inject looks up each view by its R.id in the given source, casts it to
 * the field's type and stores it. For clickable views it also attaches a debouncing listener that
 * calls the matching BuyActivity method. reset sets the same fields back to null. inject has to
 * run before any bound field is read; BuyActivity reaches it through ButterKnife.inject right
 * after setContentView.
 */
package com.dorrevik.mt.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

/**
 * The type parameter lets these bindings also serve subclasses of BuyActivity. Every field written
 * here is assigned directly, so it cannot be private in BuyActivity. A field added to one side
 * needs a matching line in both inject and reset.
 */
public class BuyActivity$$ViewInjector<T extends com.dorrevik.mt.ui.activity.BuyActivity> implements ButterKnife.Injector<T> {
  /**
   * finder hides where views are searched (an activity, a view or a dialog) and source is the
   * object searched. The quoted strings only describe the binding; they appear in the error raised
   * when a view is missing or has the wrong type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Every binding here is required: if the layout lacks this id, inject stops with an exception
    // rather than leaving the field null. castView checks that the found view fits the field's
    // declared type.
    target.textView_price = finder.castView(finder.findRequiredView(source, R.id.textView_price, "field 'textView_price'"), R.id.textView_price, "field 'textView_price'");
    target.imageView_cover = finder.castView(finder.findRequiredView(source, R.id.imageView_cover, "field 'imageView_cover'"), R.id.imageView_cover, "field 'imageView_cover'");
    target.textView_name = finder.castView(finder.findRequiredView(source, R.id.textView_name, "field 'textView_name'"), R.id.textView_name, "field 'textView_name'");
    target.textView_pricedetail = finder.castView(finder.findRequiredView(source, R.id.textView_pricedetail, "field 'textView_pricedetail'"), R.id.textView_pricedetail, "field 'textView_pricedetail'");
    target.linearLayout_box = finder.castView(finder.findRequiredView(source, R.id.linearLayout_box, "field 'linearLayout_box'"), R.id.linearLayout_box, "field 'linearLayout_box'");
    target.textView_count = finder.castView(finder.findRequiredView(source, R.id.textView_count, "field 'textView_count'"), R.id.textView_count, "field 'textView_count'");
    // view is reused for each binding that also needs a click handler, so the listener goes on the
    // same View object that was stored in the field.
    View view;
    // The description names both the field and the handler method, so a failure message points at
    // both uses of this id.
    view = finder.findRequiredView(source, R.id.textView_sub, "field 'textView_sub' and method 'subCount'");
    target.textView_sub = finder.castView(view, R.id.textView_sub, "field 'textView_sub'");
    // DebouncingOnClickListener drops a second click that arrives in quick succession, so a rapid
    // double tap does not run subCount twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // target is final in the signature so the anonymous listener can capture it; the view
        // keeps the activity reachable through this listener for as long as it holds it.
        target.subCount();
      }
    });
    view = finder.findRequiredView(source, R.id.textView_add, "field 'textView_add' and method 'addCount'");
    target.textView_add = finder.castView(view, R.id.textView_add, "field 'textView_add'");
    // Same pattern for the plus button; the upper bound on the quantity is enforced in
    // BuyActivity.addCount, not here.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addCount();
      }
    });
    target.linearLayout_monthbox = finder.castView(finder.findRequiredView(source, R.id.linearLayout_monthbox, "field 'linearLayout_monthbox'"), R.id.linearLayout_monthbox, "field 'linearLayout_monthbox'");
    view = finder.findRequiredView(source, R.id.linearLayout_nper, "field 'linearLayout_nper' and method 'choosePeriods'");
    target.linearLayout_nper = finder.castView(view, R.id.linearLayout_nper, "field 'linearLayout_nper'");
    // Tapping the period row opens the period picker through choosePeriods; the row itself is also
    // kept in linearLayout_nper.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.choosePeriods();
      }
    });
    target.textView_nper = finder.castView(finder.findRequiredView(source, R.id.textView_nper, "field 'textView_nper'"), R.id.textView_nper, "field 'textView_nper'");
    target.linearLayout_monthboxtips = finder.castView(finder.findRequiredView(source, R.id.linearLayout_monthboxtips, "field 'linearLayout_monthboxtips'"), R.id.linearLayout_monthboxtips, "field 'linearLayout_monthboxtips'");
    target.textView_monthtips = finder.castView(finder.findRequiredView(source, R.id.textView_monthtips, "field 'textView_monthtips'"), R.id.textView_monthtips, "field 'textView_monthtips'");
    target.textView_monthtipstar = finder.castView(finder.findRequiredView(source, R.id.textView_monthtipstar, "field 'textView_monthtipstar'"), R.id.textView_monthtipstar, "field 'textView_monthtipstar'");
    target.linearLayout_endtime = finder.castView(finder.findRequiredView(source, R.id.linearLayout_endtime, "field 'linearLayout_endtime'"), R.id.linearLayout_endtime, "field 'linearLayout_endtime'");
    target.linearLayout_hascount = finder.castView(finder.findRequiredView(source, R.id.linearLayout_hascount, "field 'linearLayout_hascount'"), R.id.linearLayout_hascount, "field 'linearLayout_hascount'");
    target.textView_hastime = finder.castView(finder.findRequiredView(source, R.id.textView_hastime, "field 'textView_hastime'"), R.id.textView_hastime, "field 'textView_hastime'");
    target.textView_hascount = finder.castView(finder.findRequiredView(source, R.id.textView_hascount, "field 'textView_hascount'"), R.id.textView_hascount, "field 'textView_hascount'");
    target.textView_chooseadd = finder.castView(finder.findRequiredView(source, R.id.textView_chooseadd, "field 'textView_chooseadd'"), R.id.textView_chooseadd, "field 'textView_chooseadd'");
    target.linearLayout_noadd = finder.castView(finder.findRequiredView(source, R.id.linearLayout_noadd, "field 'linearLayout_noadd'"), R.id.linearLayout_noadd, "field 'linearLayout_noadd'");
    target.editText_name = finder.castView(finder.findRequiredView(source, R.id.editText_name, "field 'editText_name'"), R.id.editText_name, "field 'editText_name'");
    target.editText_phone = finder.castView(finder.findRequiredView(source, R.id.editText_phone, "field 'editText_phone'"), R.id.editText_phone, "field 'editText_phone'");
    view = finder.findRequiredView(source, R.id.linearLayout_zone, "field 'linearLayout_zone' and method 'showPopup'");
    target.linearLayout_zone = finder.castView(view, R.id.linearLayout_zone, "field 'linearLayout_zone'");
    // The zone row opens the region picker through showPopup, which first hides the soft keyboard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showPopup();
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
    view = finder.findRequiredView(source, R.id.linearLayout_paymethod, "field 'linearLayout_paymethod' and method 'choosePayMethod'");
    target.linearLayout_paymethod = finder.castView(view, R.id.linearLayout_paymethod, "field 'linearLayout_paymethod'");
    // The pay-method row opens the payment picker; the chosen label later becomes the pay method
    // that submit reads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.choosePayMethod();
      }
    });
    target.textView_paymethod = finder.castView(finder.findRequiredView(source, R.id.textView_paymethod, "field 'textView_paymethod'"), R.id.textView_paymethod, "field 'textView_paymethod'");
    target.linearLayout_phone = finder.castView(finder.findRequiredView(source, R.id.linearLayout_phone, "field 'linearLayout_phone'"), R.id.linearLayout_phone, "field 'linearLayout_phone'");
    target.editText_myphone = finder.castView(finder.findRequiredView(source, R.id.editText_myphone, "field 'editText_myphone'"), R.id.editText_myphone, "field 'editText_myphone'");
    view = finder.findRequiredView(source, R.id.textView_getsmscode, "field 'textView_getsmscode' and method 'getcode'");
    target.textView_getsmscode = finder.castView(view, R.id.textView_getsmscode, "field 'textView_getsmscode'");
    // Debouncing here adds to getcode's own guard, which disables the view while the resend
    // countdown runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getcode();
      }
    });
    target.editText_smscode = finder.castView(finder.findRequiredView(source, R.id.editText_smscode, "field 'editText_smscode'"), R.id.editText_smscode, "field 'editText_smscode'");
    target.textView_smscodetips = finder.castView(finder.findRequiredView(source, R.id.textView_smscodetips, "field 'textView_smscodetips'"), R.id.textView_smscodetips, "field 'textView_smscodetips'");
    target.textView_phonetips = finder.castView(finder.findRequiredView(source, R.id.textView_phonetips, "field 'textView_phonetips'"), R.id.textView_phonetips, "field 'textView_phonetips'");
    // back, chooseCoupon and submit are bound by id only for their click handlers. No field holds
    // these views, so reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.imageView_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.textView_choosecoupon, "method 'chooseCoupon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chooseCoupon();
      }
    });
    // The submit button is debounced here and also throttled inside BuyActivity.submit through
    // ClickThrottle, so two order requests need two separated taps.
    view = finder.findRequiredView(source, R.id.textView_submit, "method 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submit();
      }
    });
  }

  /**
   * Drops the references to the bound views. The click listeners set in inject are not removed
   * here and still capture target.
   */
  @Override public void reset(T target) {
    target.textView_price = null;
    target.imageView_cover = null;
    target.textView_name = null;
    target.textView_pricedetail = null;
    target.linearLayout_box = null;
    target.textView_count = null;
    target.textView_sub = null;
    target.textView_add = null;
    target.linearLayout_monthbox = null;
    target.linearLayout_nper = null;
    target.textView_nper = null;
    target.linearLayout_monthboxtips = null;
    target.textView_monthtips = null;
    target.textView_monthtipstar = null;
    target.linearLayout_endtime = null;
    target.linearLayout_hascount = null;
    target.textView_hastime = null;
    target.textView_hascount = null;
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
    target.linearLayout_paymethod = null;
    target.textView_paymethod = null;
    target.linearLayout_phone = null;
    target.editText_myphone = null;
    target.textView_getsmscode = null;
    target.editText_smscode = null;
    target.textView_smscodetips = null;
    target.textView_phonetips = null;
  }
}
