/*
 * Binds an AccountSettingActivity's views by id. inject looks up each view in source and stores
 * five of them in the target's fields. It also attaches debounced click listeners that call
 * headImageSetting, passwordSetting, back and nicknameSetting. reset nulls the same five fields
 * but leaves the listeners on the views. Each lookup passes a description naming the field or
 * method that needs that id.
 */
package com.dorrevik.mt.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

public class AccountSettingActivity$$ViewInjector<T extends AccountSettingActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This view both fills a field and carries a click handler, so dropping the id from the layout
    // breaks both.
    view = finder.findRequiredView(source, R.id.relativeLayout_headimg, "field 'relativeLayout_headimg' and method 'headImageSetting'");
    target.relativeLayout_headimg = finder.castView(view, R.id.relativeLayout_headimg, "field 'relativeLayout_headimg'");
    // The debouncing listener keeps a rapid second tap from calling the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.headImageSetting();
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_head, "field 'imageView_head'");
    target.imageView_head = finder.castView(view, R.id.imageView_head, "field 'imageView_head'");
    view = finder.findRequiredView(source, R.id.textView_nickname, "field 'textView_nickname'");
    target.textView_nickname = finder.castView(view, R.id.textView_nickname, "field 'textView_nickname'");
    view = finder.findRequiredView(source, R.id.relativeLayout_passwordsetting, "field 'relativeLayout_passwordsetting' and method 'passwordSetting'");
    target.relativeLayout_passwordsetting = finder.castView(view, R.id.relativeLayout_passwordsetting, "field 'relativeLayout_passwordsetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.passwordSetting();
      }
    });
    view = finder.findRequiredView(source, R.id.textView_split, "field 'textView_split'");
    target.textView_split = finder.castView(view, R.id.textView_split, "field 'textView_split'");
    // The back and nickname rows are looked up only for their listeners; no field holds them,
    // which is why reset does not touch them.
    view = finder.findRequiredView(source, R.id.imageView_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.relativeLayout_nickname, "method 'nicknameSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.nicknameSetting();
      }
    });
  }

  @Override public void reset(T target) {
    target.relativeLayout_headimg = null;
    target.imageView_head = null;
    target.textView_nickname = null;
    target.relativeLayout_passwordsetting = null;
    target.textView_split = null;
  }
}
