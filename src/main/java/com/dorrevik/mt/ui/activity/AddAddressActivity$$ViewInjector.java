/*
 * Binds the add-address screen's views and click handlers onto an AddAddressActivity through
 * ButterKnife's Finder, and clears the bound view fields again in reset. inject looks up each
 * required view by id, casts it into the matching field, and attaches debounced click listeners
 * that call submit, back and showPopup on the target. findRequiredView fails when an id is missing
 * from the source, so the layout must contain all eight ids used here.
 */
package com.dorrevik.mt.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

public class AddAddressActivity$$ViewInjector<T extends AddAddressActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.editText_name = finder.castView(finder.findRequiredView(source, R.id.editText_name, "field 'editText_name'"), R.id.editText_name, "field 'editText_name'");
    target.editText_phone = finder.castView(finder.findRequiredView(source, R.id.editText_phone, "field 'editText_phone'"), R.id.editText_phone, "field 'editText_phone'");
    target.textView_zone = finder.castView(finder.findRequiredView(source, R.id.textView_zone, "field 'textView_zone'"), R.id.textView_zone, "field 'textView_zone'");
    target.editText_address = finder.castView(finder.findRequiredView(source, R.id.editText_address, "field 'editText_address'"), R.id.editText_address, "field 'editText_address'");
    target.linearLayout_root = finder.castView(finder.findRequiredView(source, R.id.linearLayout_root, "field 'linearLayout_root'"), R.id.linearLayout_root, "field 'linearLayout_root'");
    View view;
    // One lookup of textView_submit serves both the field and its click listener, so the shared
    // view variable is reused.
    view = finder.findRequiredView(source, R.id.textView_submit, "field 'textView_submit' and method 'submit'");
    target.textView_submit = finder.castView(view, R.id.textView_submit, "field 'textView_submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.submit();
      }
    });
    // imageView_back and linearLayout_zone get handlers only and no field, which is why reset does
    // not touch them.
    view = finder.findRequiredView(source, R.id.imageView_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.linearLayout_zone, "method 'showPopup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.showPopup();
      }
    });
  }

  /**
   * Only the six view fields are nulled here; the click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.editText_name = null;
    target.editText_phone = null;
    target.textView_zone = null;
    target.editText_address = null;
    target.linearLayout_root = null;
    target.textView_submit = null;
  }
}
