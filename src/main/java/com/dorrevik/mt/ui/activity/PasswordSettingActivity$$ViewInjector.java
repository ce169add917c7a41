/*
 * Binds the password screen's views and click handlers onto a PasswordSettingActivity. inject
 * looks up each required view in source and casts it into the matching target field. It also wires
 * three clickable views to the activity's back, editPassword and forgetPwd methods. reset clears
 * only the six view fields, so it is meant to run after inject, and it leaves the click listeners
 * on the views.
 */
package com.dorrevik.mt.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

public class PasswordSettingActivity$$ViewInjector<T extends com.dorrevik.mt.ui.activity.PasswordSettingActivity> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView call fails with its quoted description when the id is absent from
   * source, so a layout that lacks any of these nine ids stops injection at that view. The single
   * local view is reused for every lookup.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editText_oldpassword, "field 'editText_oldpassword'");
    target.editText_oldpassword = finder.castView(view, R.id.editText_oldpassword, "field 'editText_oldpassword'");
    view = finder.findRequiredView(source, R.id.editText_password, "field 'editText_pwd'");
    target.editText_pwd = finder.castView(view, R.id.editText_password, "field 'editText_pwd'");
    view = finder.findRequiredView(source, R.id.editText_repassword, "field 'editText_repwd'");
    target.editText_repwd = finder.castView(view, R.id.editText_repassword, "field 'editText_repwd'");
    view = finder.findRequiredView(source, R.id.imageView_oldpwdtips, "field 'imageView_oldpwdtips'");
    target.imageView_oldpwdtips = finder.castView(view, R.id.imageView_oldpwdtips, "field 'imageView_oldpwdtips'");
    view = finder.findRequiredView(source, R.id.imageView_pwdtips, "field 'imageView_pwdtips'");
    target.imageView_pwdtips = finder.castView(view, R.id.imageView_pwdtips, "field 'imageView_pwdtips'");
    view = finder.findRequiredView(source, R.id.imageView_repwdtips, "field 'imageView_repwdtips'");
    target.imageView_repwdtips = finder.castView(view, R.id.imageView_repwdtips, "field 'imageView_repwdtips'");
    view = finder.findRequiredView(source, R.id.imageView_back, "method 'back'");
    // The debouncing listener drops clicks that follow too quickly after one it has just handled,
    // so a fast double tap calls back only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.textView_confirm, "method 'editPassword'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.editPassword();
        }
      });
    view = finder.findRequiredView(source, R.id.textView_forgetpwd, "method 'forgetPwd'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.forgetPwd();
        }
      });
  }

  /**
   * Only the fields are nulled; the views keep their click listeners, and those listeners still
   * hold target.
   */
  @Override public void reset(T target) {
    target.editText_oldpassword = null;
    target.editText_pwd = null;
    target.editText_repwd = null;
    target.imageView_oldpwdtips = null;
    target.imageView_pwdtips = null;
    target.imageView_repwdtips = null;
  }
}
