/*
 * Binds the four login-prompt views to the matching methods of LoginPromptActivity, one click
 * listener each. findRequiredView fails if any of these ids is missing from the layout. Each
 * listener is a ButterKnife DebouncingOnClickListener, which filters out rapid repeat taps before
 * calling the target.
 */
package com.dorrevik.mt.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

public class LoginPromptActivity$$ViewInjector<T extends com.dorrevik.mt.ui.activity.LoginPromptActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_regandlogin, "method 'gotoRegAndLogin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.gotoRegAndLogin();
        }
      });
    view = finder.findRequiredView(source, R.id.imageView_close, "method 'close'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.close();
        }
      });
    view = finder.findRequiredView(source, R.id.imageView_weixin, "method 'weixinLogin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.weixinLogin();
        }
      });
    view = finder.findRequiredView(source, R.id.imageView_weibo, "method 'weiboLogin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.weiboLogin();
        }
      });
  }

  /**
   * Nothing is stored on the target, so there is nothing to clear.
   */
  @Override public void reset(T target) {
  }
}
