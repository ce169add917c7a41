/*
 * Binds RegLoginActivity's layout views to its fields and sends their clicks to its handler
 * methods, as a ButterKnife injector. For each id, inject looks the view up through finder on
 * source, which fails if a required view is missing. It then casts the view to the field's type
 * and, where a handler exists, attaches a DebouncingOnClickListener that calls the matching method
 * on target. reset sets the same view fields back to null so the activity no longer refers to the
 * views.
 */
package com.dorrevik.mt.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

/**
 * T is bound to RegLoginActivity and its subclasses. The injector assigns the activity's
 * package-private fields directly, so it has to stay in the same package as the activity.
 */
public class RegLoginActivity$$ViewInjector<T extends RegLoginActivity> implements ButterKnife.Injector<T> {
  /**
   * Each binding reuses the single view local in the same order: find by id, store the view in
   * target, then attach a listener if the id also carries a method. The description string names
   * the field, the method or both, so a missing-view failure says which binding needed the view.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_titlereglogin, "field 'textView_titlereglogin' and method 'titlereglogin'");
    target.textView_titlereglogin = finder.castView(view, R.id.textView_titlereglogin, "field 'textView_titlereglogin'");
    // DebouncingOnClickListener passes on only the first of clicks that arrive in quick
    // succession, so a rapid double tap calls titlereglogin, and through it submit, only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.titlereglogin();
        }
      });
    view = finder.findRequiredView(source, R.id.textView_getcode, "field 'textView_getcode' and method 'getcode'");
    target.textView_getcode = finder.castView(view, R.id.textView_getcode, "field 'textView_getcode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.getcode();
        }
      });
    // This view has no handler, so only the field is set and no listener is attached.
    view = finder.findRequiredView(source, R.id.textView_codeerror, "field 'textView_codeerror'");
    target.textView_codeerror = finder.castView(view, R.id.textView_codeerror, "field 'textView_codeerror'");
    view = finder.findRequiredView(source, R.id.textView_login, "field 'textView_login' and method 'login'");
    target.textView_login = finder.castView(view, R.id.textView_login, "field 'textView_login'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.login();
        }
      });
    view = finder.findRequiredView(source, R.id.textView_forgetpwd, "field 'textView_forgetpwd' and method 'forgetPwd'");
    target.textView_forgetpwd = finder.castView(view, R.id.textView_forgetpwd, "field 'textView_forgetpwd'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.forgetPwd();
        }
      });
    view = finder.findRequiredView(source, R.id.textView_regist, "field 'textView_regist' and method 'reg'");
    target.textView_regist = finder.castView(view, R.id.textView_regist, "field 'textView_regist'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.reg();
        }
      });
    view = finder.findRequiredView(source, R.id.editText_phone, "field 'editText_phone'");
    target.editText_phone = finder.castView(view, R.id.editText_phone, "field 'editText_phone'");
    view = finder.findRequiredView(source, R.id.editText_pwd, "field 'editText_pwd'");
    target.editText_pwd = finder.castView(view, R.id.editText_pwd, "field 'editText_pwd'");
    view = finder.findRequiredView(source, R.id.editText_repwd, "field 'editText_repwd'");
    target.editText_repwd = finder.castView(view, R.id.editText_repwd, "field 'editText_repwd'");
    view = finder.findRequiredView(source, R.id.editText_code, "field 'editText_code'");
    target.editText_code = finder.castView(view, R.id.editText_code, "field 'editText_code'");
    view = finder.findRequiredView(source, R.id.imageView_phonttips, "field 'imageView_phonttips'");
    target.imageView_phonttips = finder.castView(view, R.id.imageView_phonttips, "field 'imageView_phonttips'");
    view = finder.findRequiredView(source, R.id.imageView_pwdtips, "field 'imageView_pwdtips'");
    target.imageView_pwdtips = finder.castView(view, R.id.imageView_pwdtips, "field 'imageView_pwdtips'");
    view = finder.findRequiredView(source, R.id.imageView_repwdtips, "field 'imageView_repwdtips'");
    target.imageView_repwdtips = finder.castView(view, R.id.imageView_repwdtips, "field 'imageView_repwdtips'");
    view = finder.findRequiredView(source, R.id.linearLayout_pwd, "field 'linearLayout_pwd'");
    target.linearLayout_pwd = finder.castView(view, R.id.linearLayout_pwd, "field 'linearLayout_pwd'");
    view = finder.findRequiredView(source, R.id.linearLayout_repwd, "field 'linearLayout_repwd'");
    target.linearLayout_repwd = finder.castView(view, R.id.linearLayout_repwd, "field 'linearLayout_repwd'");
    view = finder.findRequiredView(source, R.id.linearLayout_code, "field 'linearLayout_code'");
    target.linearLayout_code = finder.castView(view, R.id.linearLayout_code, "field 'linearLayout_code'");
    // The view_* fields are declared as plain View, so the found view is stored without a castView
    // call.
    view = finder.findRequiredView(source, R.id.view_phone, "field 'view_phone'");
    target.view_phone = view;
    view = finder.findRequiredView(source, R.id.view_pwd, "field 'view_pwd'");
    target.view_pwd = view;
    view = finder.findRequiredView(source, R.id.view_repwd, "field 'view_repwd'");
    target.view_repwd = view;
    view = finder.findRequiredView(source, R.id.view_code, "field 'view_code'");
    target.view_code = view;
    // The back image is looked up only to attach back(). No field holds it, which is why reset has
    // nothing to clear for it.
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
   * Nulls every field that inject assigned, but leaves the click listeners attached to the views.
   * After reset, the activity's view fields must not be used until inject runs again.
   */
  @Override public void reset(T target) {
    target.textView_titlereglogin = null;
    target.textView_getcode = null;
    target.textView_codeerror = null;
    target.textView_login = null;
    target.textView_forgetpwd = null;
    target.textView_regist = null;
    target.editText_phone = null;
    target.editText_pwd = null;
    target.editText_repwd = null;
    target.editText_code = null;
    target.imageView_phonttips = null;
    target.imageView_pwdtips = null;
    target.imageView_repwdtips = null;
    target.linearLayout_pwd = null;
    target.linearLayout_repwd = null;
    target.linearLayout_code = null;
    target.view_phone = null;
    target.view_pwd = null;
    target.view_repwd = null;
    target.view_code = null;
  }
}
