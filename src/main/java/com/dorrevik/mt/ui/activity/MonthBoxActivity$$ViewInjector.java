/*
 * Binds the MonthBoxActivity layout's views to the activity's fields and attaches its click
 * handlers, looking each view up by id through ButterKnife's Finder and casting it to the field's
 * type. inject fills five view fields and routes taps on the two arrows and the back image to
 * previous, next and back through DebouncingOnClickListener. reset nulls the five fields again but
 * leaves the listeners on the views.
 */
package com.dorrevik.mt.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

public class MonthBoxActivity$$ViewInjector<T extends com.dorrevik.mt.ui.activity.MonthBoxActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout; the description string names
    // the field or method for that error.
    view = finder.findRequiredView(source, R.id.viewPager_month, "field 'viewPager_month'");
    target.viewPager_month = finder.castView(view, R.id.viewPager_month, "field 'viewPager_month'");
    view = finder.findRequiredView(source, R.id.viewPager_box, "field 'viewPager_box'");
    target.viewPager_box = finder.castView(view, R.id.viewPager_box, "field 'viewPager_box'");
    view = finder.findRequiredView(source, R.id.imageView_arrleft, "field 'imageView_arrleft' and method 'previous'");
    target.imageView_arrleft = finder.castView(view, R.id.imageView_arrleft, "field 'imageView_arrleft'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.previous();
        }
      });
    view = finder.findRequiredView(source, R.id.imageView_arrright, "field 'imageView_arrright' and method 'next'");
    target.imageView_arrright = finder.castView(view, R.id.imageView_arrright, "field 'imageView_arrright'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.next();
        }
      });
    view = finder.findRequiredView(source, R.id.relativeLayout_vpabove, "field 'relativeLayout_vpabove'");
    target.relativeLayout_vpabove = finder.castView(view, R.id.relativeLayout_vpabove, "field 'relativeLayout_vpabove'");
    // The back image has no field, so its view is looked up only to attach the handler.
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
   * Only fields are cleared here; the back image had none.
   */
  @Override public void reset(T target) {
    target.viewPager_month = null;
    target.viewPager_box = null;
    target.imageView_arrleft = null;
    target.imageView_arrright = null;
    target.relativeLayout_vpabove = null;
  }
}
