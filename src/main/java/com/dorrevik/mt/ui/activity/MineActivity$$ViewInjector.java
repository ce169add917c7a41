/*
 * Binds a MineActivity's views to its fields and click handlers when ButterKnife.inject runs, and
 * clears those fields on reset. inject looks up each view id in source through the Finder and
 * stores the five field views in the target's fields. It gives each clickable view a
 * DebouncingOnClickListener that forwards the tap to the matching target method. The logout view
 * is both stored and made clickable. reset nulls only the five fields, so the click listeners stay
 * on their views.
 */
package com.dorrevik.mt.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

public class MineActivity$$ViewInjector<T extends com.dorrevik.mt.ui.activity.MineActivity> implements ButterKnife.Injector<T> {
  /**
   * source is the root that the Finder searches for ids. Each findRequiredView call gets a quoted
   * description naming the field or method that needs the view, and ButterKnife uses that text in
   * its error when the id is absent. castView then casts the found view to the field's declared
   * type, such as ImageView or TextView, using the same description.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView_headbg, "field 'imageView_headbg'");
    target.imageView_headbg = finder.castView(view, R.id.imageView_headbg, "field 'imageView_headbg'");
    view = finder.findRequiredView(source, R.id.textView_username, "field 'textView_username'");
    target.textView_username = finder.castView(view, R.id.textView_username, "field 'textView_username'");
    view = finder.findRequiredView(source, R.id.textView_couponmun, "field 'textView_couponmun'");
    target.textView_couponmun = finder.castView(view, R.id.textView_couponmun, "field 'textView_couponmun'");
    view = finder.findRequiredView(source, R.id.textView_integral, "field 'textView_integral'");
    target.textView_integral = finder.castView(view, R.id.textView_integral, "field 'textView_integral'");
    // The description names both a field and a method because this one view fills textView_logout
    // and also triggers logout.
    view = finder.findRequiredView(source, R.id.textView_logout, "field 'textView_logout' and method 'logout'");
    target.textView_logout = finder.castView(view, R.id.textView_logout, "field 'textView_logout'");
    // DebouncingOnClickListener ignores a tap that comes right after one it has just handled, so a
    // fast double tap reaches logout only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.logout();
        }
      });
    // From here on, views are looked up only to attach click handlers. No target field holds them,
    // which is why reset never touches them.
    view = finder.findRequiredView(source, R.id.imageView_back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.imageView_head, "method 'setHead'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.setHead();
        }
      });
    view = finder.findRequiredView(source, R.id.linearLayout_mycoupon, "method 'myCoupon'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.myCoupon();
        }
      });
    view = finder.findRequiredView(source, R.id.linearLayout_myintegral, "method 'myIntegral'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.myIntegral();
        }
      });
    view = finder.findRequiredView(source, R.id.relativeLayout_fuli, "method 'shareInstruction'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.shareInstruction();
        }
      });
    view = finder.findRequiredView(source, R.id.relativeLayout_mine, "method 'accountSetting'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.accountSetting();
        }
      });
    view = finder.findRequiredView(source, R.id.relativeLayout_order, "method 'myOrders'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.myOrders();
        }
      });
    view = finder.findRequiredView(source, R.id.relativeLayout_address, "method 'addressManager'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.addressManager();
        }
      });
    view = finder.findRequiredView(source, R.id.relativeLayout_archives, "method 'archives'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.archives();
        }
      });
    view = finder.findRequiredView(source, R.id.relativeLayout_about, "method 'aboutDorrevik'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.aboutDorrevik();
        }
      });
  }

  /**
   * Drops the references to the five injected views so the target stops holding them; it removes
   * no listeners.
   */
  @Override public void reset(T target) {
    target.imageView_headbg = null;
    target.textView_username = null;
    target.textView_couponmun = null;
    target.textView_integral = null;
    target.textView_logout = null;
  }
}
