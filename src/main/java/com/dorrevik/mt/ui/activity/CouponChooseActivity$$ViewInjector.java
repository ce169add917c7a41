/*
 * Wires CouponChooseActivity's clicks when ButterKnife.inject is called from its onCreate. The
 * back image calls back() and the confirm text calls confirm(), each through a
 * DebouncingOnClickListener. findRequiredView fails with the quoted description if a view is
 * missing. reset has nothing to undo because no fields are injected.
 */
package com.dorrevik.mt.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

public class CouponChooseActivity$$ViewInjector<T extends com.dorrevik.mt.ui.activity.CouponChooseActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.imageView_back, "method 'back'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override public void doClick(
                android.view.View clicked
              ) {
                target.back();
              }
            });
        view = finder.findRequiredView(source, R.id.textView_confirm, "method 'confirm'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override public void doClick(
                android.view.View clicked
              ) {
                target.confirm();
              }
            });
    }

    @Override public void reset(T target) {
      
    }
}
