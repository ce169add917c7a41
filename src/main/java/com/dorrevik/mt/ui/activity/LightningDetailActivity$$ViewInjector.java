/*
 * Connects the annotated view fields and click handlers of LightningDetailActivity to the views of
 * its inflated layout. inject looks up each id in turn against source through the finder, casts
 * the view to the field's type and stores it on target. The four clickable views also get a
 * listener that forwards the click to gotoBuy, like, back or share on the same target. reset
 * undoes only the field assignments by nulling the thirteen view fields, and the listeners stay on
 * the views. The activity calls ButterKnife.inject(this) after setContentView, so every id must
 * already be in its layout.
 */
package com.dorrevik.mt.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

public class LightningDetailActivity$$ViewInjector<T extends com.dorrevik.mt.ui.activity.LightningDetailActivity> implements ButterKnife.Injector<T> {

    /**
     * Each findRequiredView call throws an exception that quotes the description string when the
     * id is absent from source, so every bound id must exist in the layout. castView reports the
     * field named in its description when the view's class does not match the field type.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.imageView_cover, "field 'imageView_cover'");
        target.imageView_cover = finder.castView(view, R.id.imageView_cover, "field 'imageView_cover'");
        view = finder.findRequiredView(source, R.id.imageView_tag, "field 'imageView_tag'");
        target.imageView_tag = finder.castView(view, R.id.imageView_tag, "field 'imageView_tag'");
        view = finder.findRequiredView(source, R.id.textView_nowprice, "field 'textView_nowprice'");
        target.textView_nowprice = finder.castView(view, R.id.textView_nowprice, "field 'textView_nowprice'");
        view = finder.findRequiredView(source, R.id.textView_oldprice, "field 'textView_oldprice'");
        target.textView_oldprice = finder.castView(view, R.id.textView_oldprice, "field 'textView_oldprice'");
        view = finder.findRequiredView(source, R.id.textView_discount, "field 'textView_discount'");
        target.textView_discount = finder.castView(view, R.id.textView_discount, "field 'textView_discount'");
        view = finder.findRequiredView(source, R.id.textView_hastime, "field 'textView_hastime'");
        target.textView_hastime = finder.castView(view, R.id.textView_hastime, "field 'textView_hastime'");
        view = finder.findRequiredView(source, R.id.textView_hascount, "field 'textView_hascount'");
        target.textView_hascount = finder.castView(view, R.id.textView_hascount, "field 'textView_hascount'");
        view = finder.findRequiredView(source, R.id.textView_name, "field 'textView_name'");
        target.textView_name = finder.castView(view, R.id.textView_name, "field 'textView_name'");
        view = finder.findRequiredView(source, R.id.textView_foreword, "field 'textView_foreword'");
        target.textView_foreword = finder.castView(view, R.id.textView_foreword, "field 'textView_foreword'");
        view = finder.findRequiredView(source, R.id.linearLayout_imgcontainer, "field 'linearLayout_imgcontainer'");
        target.linearLayout_imgcontainer = finder.castView(view, R.id.linearLayout_imgcontainer, "field 'linearLayout_imgcontainer'");
        view = finder.findRequiredView(source, R.id.textView_price, "field 'textView_price'");
        target.textView_price = finder.castView(view, R.id.textView_price, "field 'textView_price'");
        // This one view backs both a field and a handler, so the description names both. The same
        // view object then receives the click listener below.
        view = finder.findRequiredView(source, R.id.textView_buynow, "field 'textView_buynow' and method 'gotoBuy'");
        target.textView_buynow = finder.castView(view, R.id.textView_buynow, "field 'textView_buynow'");
        // DebouncingOnClickListener drops clicks that come too close together across all bound
        // views; like() and gotoBuy() add their own ClickThrottle check on top of this.
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            // The clicked view p0 is ignored because the activity's handlers take no arguments.
            @Override public void doClick(
              View p0
            ) {
              target.gotoBuy();
            }
          });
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
        // back and share bind no field, so the view is looked up only to attach a listener, and
        // reset has nothing of theirs to clear.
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
     * Nulls exactly the fields that inject assigned, leaving target with no view references.
     * Calling inject again reassigns them.
     */
    @Override public void reset(T target) {
        target.imageView_cover = null;
        target.imageView_tag = null;
        target.textView_nowprice = null;
        target.textView_oldprice = null;
        target.textView_discount = null;
        target.textView_hastime = null;
        target.textView_hascount = null;
        target.textView_name = null;
        target.textView_foreword = null;
        target.linearLayout_imgcontainer = null;
        target.textView_price = null;
        target.textView_buynow = null;
        target.imageViewLike = null;
    }
}
