/*
 * Binds the nickname EditText field of NicknameSettingActivity and wires the back image and the
 * confirm text view to back() and setNickName() through debouncing click listeners; reset nulls
 * the one bound field.
 */
package com.dorrevik.mt.ui.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

public class NicknameSettingActivity$$ViewInjector<T extends com.dorrevik.mt.ui.activity.NicknameSettingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editText_nickname, "field 'editText_nickname'");
    // castView converts the found view to the field's EditText type, and the description string
    // names the binding if that fails.
    target.editText_nickname = finder.castView(view, R.id.editText_nickname, "field 'editText_nickname'");
    view = finder.findRequiredView(source, R.id.imageView_back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.back();
        }
      });
    // The single local view is reassigned for each lookup, so each listener is attached before the
    // next id is looked up.
    view = finder.findRequiredView(source, R.id.textView_confirm, "method 'setNickName'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.setNickName();
        }
      });
  }

  @Override public void reset(T target) {
    target.editText_nickname = null;
  }
}
