/*
 * Wires the back image view of MyOrderActivity to its back() method through a debouncing click
 * listener; reset clears nothing because no view fields are bound.
 */
package com.dorrevik.mt.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

public class MyOrderActivity$$ViewInjector<T extends com.dorrevik.mt.ui.activity.MyOrderActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks this id, and the string names the binding in
    // that error.
    view = finder.findRequiredView(source, R.id.imageView_back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.back();
        }
      });
  }

  @Override public void reset(T target) {
  }
}
