/*
 * Binds ForgetPwdActivity's layout views to its fields and wires click handlers to its methods.
 * inject looks up each id in the given source through the Finder, casts the view to the field's
 * type and stores it on the target, then attaches debounced listeners that call titleConfirm,
 * getcode, confirm and back. reset undoes the field half by nulling every field inject set, while
 * the listeners stay on the views.
 */
package com.dorrevik.mt.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

public class ForgetPwdActivity$$ViewInjector<T extends com.dorrevik.mt.ui.activity.ForgetPwdActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup uses findRequiredView, so a layout lacking any of these ids makes injection fail,
   * with the quoted description naming the field or method in the message; inject must therefore
   * run after the activity's content view is set.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_titleconfirm, "field 'textView_titleconfirm' and method 'titleConfirm'");
    target.textView_titleconfirm = finder.castView(view, R.id.textView_titleconfirm, "field 'textView_titleconfirm'");
    // The debouncing listener lets one tap through and drops rapid repeats, so a quick double tap
    // on the title confirm sends a single reset request; the clicked view passed to doClick is
    // ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.titleConfirm();
      }
    });
    view = finder.findRequiredView(source, R.id.textView_getcode, "field 'textView_getcode' and method 'getcode'");
    target.textView_getcode = finder.castView(view, R.id.textView_getcode, "field 'textView_getcode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.getcode();
      }
    });
    // textView_codeerror gets no listener: the activity only shows or hides it.
    view = finder.findRequiredView(source, R.id.textView_codeerror, "field 'textView_codeerror'");
    target.textView_codeerror = finder.castView(view, R.id.textView_codeerror, "field 'textView_codeerror'");
    view = finder.findRequiredView(source, R.id.textView_confirm, "field 'textView_confirm' and method 'confirm'");
    target.textView_confirm = finder.castView(view, R.id.textView_confirm, "field 'textView_confirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.confirm();
      }
    });
    view = finder.findRequiredView(source, R.id.editText_phone, "field 'editText_phone'");
    target.editText_phone = finder.castView(view, R.id.editText_phone, "field 'editText_phone'");
    view = finder.findRequiredView(source, R.id.editText_pwd, "field 'editText_pwd'");
    target.editText_pwd = finder.castView(view, R.id.editText_pwd, "field 'editText_pwd'");
    view = finder.findRequiredView(source, R.id.editText_code, "field 'editText_code'");
    target.editText_code = finder.castView(view, R.id.editText_code, "field 'editText_code'");
    view = finder.findRequiredView(source, R.id.imageView_phonttips, "field 'imageView_phonttips'");
    target.imageView_phonttips = finder.castView(view, R.id.imageView_phonttips, "field 'imageView_phonttips'");
    view = finder.findRequiredView(source, R.id.imageView_pwdtips, "field 'imageView_pwdtips'");
    target.imageView_pwdtips = finder.castView(view, R.id.imageView_pwdtips, "field 'imageView_pwdtips'");
    view = finder.findRequiredView(source, R.id.linearLayout_pwd, "field 'linearLayout_pwd'");
    target.linearLayout_pwd = finder.castView(view, R.id.linearLayout_pwd, "field 'linearLayout_pwd'");
    view = finder.findRequiredView(source, R.id.linearLayout_code, "field 'linearLayout_code'");
    target.linearLayout_code = finder.castView(view, R.id.linearLayout_code, "field 'linearLayout_code'");
    // The three divider fields are declared as plain View, so the found view is stored without a
    // cast.
    view = finder.findRequiredView(source, R.id.view_phone, "field 'view_phone'");
    target.view_phone = view;
    view = finder.findRequiredView(source, R.id.view_pwd, "field 'view_pwd'");
    target.view_pwd = view;
    view = finder.findRequiredView(source, R.id.view_code, "field 'view_code'");
    target.view_code = view;
    // imageView_back has only a click handler and no field, which is why reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.imageView_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.back();
      }
    });
  }

  /**
   * Nulls each field assigned in inject so the target no longer references the views; it does not
   * remove the click listeners, which still point at the target.
   */
  @Override public void reset(T target) {
    target.textView_titleconfirm = null;
    target.textView_getcode = null;
    target.textView_codeerror = null;
    target.textView_confirm = null;
    target.editText_phone = null;
    target.editText_pwd = null;
    target.editText_code = null;
    target.imageView_phonttips = null;
    target.imageView_pwdtips = null;
    target.linearLayout_pwd = null;
    target.linearLayout_code = null;
    target.view_phone = null;
    target.view_pwd = null;
    target.view_code = null;
  }
}
