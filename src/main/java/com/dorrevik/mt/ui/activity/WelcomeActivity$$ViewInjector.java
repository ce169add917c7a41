/*
 * Fills WelcomeActivity's two annotated view fields from its layout, failing if either id is
 * missing, and reset sets both back to null.
 */
package com.dorrevik.mt.ui.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dorrevik.mt.R;

public class WelcomeActivity$$ViewInjector<T extends WelcomeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.relativeLayout_default = finder.castView(finder.findRequiredView(source, R.id.relativeLayout_default, "field 'relativeLayout_default'"), R.id.relativeLayout_default, "field 'relativeLayout_default'");
    target.imageView_ad = finder.castView(finder.findRequiredView(source, R.id.imageView_ad, "field 'imageView_ad'"), R.id.imageView_ad, "field 'imageView_ad'");
  }

  @Override public void reset(T target) {
    target.relativeLayout_default = null;
    target.imageView_ad = null;
  }
}
