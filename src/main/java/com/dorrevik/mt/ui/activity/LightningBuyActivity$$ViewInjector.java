/*
 * Binds each annotated view field of LightningBuyActivity to the view with the matching id and
 * wires the click handlers to the activity's methods. inject looks up every view as required,
 * casts it to the field's type and assigns it on the target, so every id must exist in the
 * inflated layout. reset nulls the same fields.
 */
package com.dorrevik.mt.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

public class LightningBuyActivity$$ViewInjector<T extends LightningBuyActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.textView_price = finder.castView(finder.findRequiredView(source, R.id.textView_price, "field 'textView_price'"), R.id.textView_price, "field 'textView_price'");
        target.linearLayout_content = finder.castView(finder.findRequiredView(source, R.id.linearLayout_content, "field 'linearLayout_content'"), R.id.linearLayout_content, "field 'linearLayout_content'");
        target.textView_chooseadd = finder.castView(finder.findRequiredView(source, R.id.textView_chooseadd, "field 'textView_chooseadd'"), R.id.textView_chooseadd, "field 'textView_chooseadd'");
        target.linearLayout_noadd = finder.castView(finder.findRequiredView(source, R.id.linearLayout_noadd, "field 'linearLayout_noadd'"), R.id.linearLayout_noadd, "field 'linearLayout_noadd'");
        target.editText_name = finder.castView(finder.findRequiredView(source, R.id.editText_name, "field 'editText_name'"), R.id.editText_name, "field 'editText_name'");
        target.editText_phone = finder.castView(finder.findRequiredView(source, R.id.editText_phone, "field 'editText_phone'"), R.id.editText_phone, "field 'editText_phone'");
        View view;
        // This id serves both as a field and as a click target, so one lookup feeds the cast and
        // the listener.
        view = finder.findRequiredView(source, R.id.linearLayout_zone, "field 'linearLayout_zone' and method 'showPopup'");
        target.linearLayout_zone = finder.castView(view, R.id.linearLayout_zone, "field 'linearLayout_zone'");
        // DebouncingOnClickListener drops a second click that arrives before the first one has
        // been handled, in addition to the throttle used in submit.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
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
        view = finder.findRequiredView(source, R.id.relativeLayout_paymethod, "field 'relativeLayout_paymethod' and method 'choosePayMethod'");
        target.relativeLayout_paymethod = finder.castView(view, R.id.relativeLayout_paymethod, "field 'relativeLayout_paymethod'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.choosePayMethod();
            }
        });
        target.textView_paymethod = finder.castView(finder.findRequiredView(source, R.id.textView_paymethod, "field 'textView_paymethod'"), R.id.textView_paymethod, "field 'textView_paymethod'");
        target.relativeLayout_bottom = finder.castView(finder.findRequiredView(source, R.id.relativeLayout_bottom, "field 'relativeLayout_bottom'"), R.id.relativeLayout_bottom, "field 'relativeLayout_bottom'");
        // The back, coupon-choice and submit views are looked up only to attach listeners and are
        // not stored in any field.
        view = finder.findRequiredView(source, R.id.imageView_back, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        view = finder.findRequiredView(source, R.id.textView_choosecoupon, "method 'chooseCoupon'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseCoupon();
            }
        });
        // Submit taps pass through this debounce and then through ClickThrottle.isRapidClick
        // inside submit.
        view = finder.findRequiredView(source, R.id.textView_submit, "method 'submit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submit();
            }
        });
    }

    /**
     * Clears only the view fields. The click listeners set in inject stay attached to their views.
     */
    @Override
    public void reset(T target) {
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
