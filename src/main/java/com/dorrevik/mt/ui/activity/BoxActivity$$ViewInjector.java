/*
 * Connects BoxActivity's layout to it: it looks up the required back image view and gives it a
 * debouncing click listener that calls back(). reset() has nothing to clear because no view fields
 * are injected.
 */
package com.dorrevik.mt.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

public class BoxActivity$$ViewInjector<T extends BoxActivity> implements ButterKnife.Injector<T>{
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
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

    @Override public void reset(T target) {
    }
}
