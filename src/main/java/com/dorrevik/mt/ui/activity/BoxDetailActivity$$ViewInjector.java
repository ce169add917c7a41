/*
 * Connects BoxDetailActivity's views and click handlers. Each of nine view fields is looked up
 * with findRequiredView; eight are cast with castView, and view_detail is stored as a plain View.
 * The buy, like, back and share views get DebouncingOnClickListeners that call gotoBuy, like, back
 * and share on the target. The description string in each lookup names the field or method, and
 * ButterKnife uses it in the error it throws when the layout lacks that id. reset() nulls the same
 * nine fields so the activity stops holding them.
 */
package com.dorrevik.mt.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

public class BoxDetailActivity$$ViewInjector<T extends BoxDetailActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.imageView_cover, "field 'imageView_cover'");
      target.imageView_cover = finder.castView(view, R.id.imageView_cover, "field 'imageView_cover'");
      view = finder.findRequiredView(source, R.id.textView_name, "field 'textView_name'");
      target.textView_name = finder.castView(view, R.id.textView_name, "field 'textView_name'");
      view = finder.findRequiredView(source, R.id.textView_price, "field 'textView_price'");
      target.textView_price = finder.castView(view, R.id.textView_price, "field 'textView_price'");
      view = finder.findRequiredView(source, R.id.textView_price2, "field 'textView_price2'");
      target.textView_price2 = finder.castView(view, R.id.textView_price2, "field 'textView_price2'");
      view = finder.findRequiredView(source, R.id.textView_foreword, "field 'textView_foreword'");
      target.textView_foreword = finder.castView(view, R.id.textView_foreword, "field 'textView_foreword'");
      view = finder.findRequiredView(source, R.id.relativeLayout_suspension, "field 'relativeLayout_suspension'");
      target.relativeLayout_suspension = finder.castView(view, R.id.relativeLayout_suspension, "field 'relativeLayout_suspension'");
      view = finder.findRequiredView(source, R.id.view_detail, "field 'view_detail'");
      target.view_detail = view;
      // One lookup serves both the field and the click handler, which is why its description names
      // both.
      view = finder.findRequiredView(source, R.id.textView_buynow, "field 'textView_buynow' and method 'gotoBuy'");
      target.textView_buynow = finder.castView(view, R.id.textView_buynow, "field 'textView_buynow'");
      // The listener is attached to the view just looked up, so taps on the buy button call
      // gotoBuy.
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.gotoBuy();
          }
        });
      // The like listener is set here, while like() also applies its own ClickThrottle check on top
      // of the debounce.
      view = finder.findRequiredView(source, R.id.imageView_like, "field 'imageViewLike' and method 'like'");
      target.imageViewLike = finder.castView(view, R.id.imageView_like, "field 'imageViewLike'");
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.like();
          }
        });
      // The back and share views only receive listeners; no field holds them.
      view = finder.findRequiredView(source, R.id.imageView_back, "method 'back'");
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.back();
          }
        });
      view = finder.findRequiredView(source, R.id.imageView_share, "method 'share'");
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.share();
          }
        });
    }

    /**
     * Clears exactly the fields that inject assigned. The listeners stay attached to the views.
     */
    @Override public void reset(T target) {
      target.imageView_cover = null;
      target.textView_name = null;
      target.textView_price = null;
      target.textView_price2 = null;
      target.textView_foreword = null;
      target.relativeLayout_suspension = null;
      target.view_detail = null;
      target.textView_buynow = null;
      target.imageViewLike = null;
    }
}
