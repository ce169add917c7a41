/*
 * Connects LightningActivity: it finds the required recyclerView, casts it into its field, and
 * gives the back image view a debouncing listener that calls back(). reset() nulls recyclerView,
 * the only injected field.
 */
package com.dorrevik.mt.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

public class LightningActivity$$ViewInjector<T extends LightningActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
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
    target.recyclerView = null;
  }
}
