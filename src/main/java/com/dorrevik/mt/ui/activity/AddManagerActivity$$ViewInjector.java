/*
 * Binds AddManagerActivity's empty-state panel, list panel, add bar and both add-address buttons,
 * and wires debounced clicks to gotoAddAddressFromEmpty, gotoAddAddressFromTop and back. reset
 * clears the five fields; the back view is used only for its listener.
 */
package com.dorrevik.mt.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

public class AddManagerActivity$$ViewInjector<T extends AddManagerActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.linearLayout_noadd = finder.castView(finder.findRequiredView(source, R.id.linearLayout_noadd, "field 'linearLayout_noadd'"), R.id.linearLayout_noadd, "field 'linearLayout_noadd'");
    target.linearLayout_addlist = finder.castView(finder.findRequiredView(source, R.id.linearLayout_addlist, "field 'linearLayout_addlist'"), R.id.linearLayout_addlist, "field 'linearLayout_addlist'");
    target.relativeLayout_addadd = finder.castView(finder.findRequiredView(source, R.id.relativeLayout_addadd, "field 'relativeLayout_addadd'"), R.id.relativeLayout_addadd, "field 'relativeLayout_addadd'");
    View view;
    // The button in the empty-state panel is both a field and the trigger for
    // gotoAddAddressFromEmpty.
    view = finder.findRequiredView(source, R.id.textView_addadd, "field 'textView_addadd' and method 'gotoAddAddressFromEmpty'");
    target.textView_addadd = finder.castView(view, R.id.textView_addadd, "field 'textView_addadd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.gotoAddAddressFromEmpty();
      }
    });
    // The top add button likewise fills a field and triggers gotoAddAddressFromTop; both handlers
    // open the same add screen.
    view = finder.findRequiredView(source, R.id.textView_addaddtop, "field 'textView_addaddtop' and method 'gotoAddAddressFromTop'");
    target.textView_addaddtop = finder.castView(view, R.id.textView_addaddtop, "field 'textView_addaddtop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.gotoAddAddressFromTop();
      }
    });
    // imageView_back gets only a listener, so it has no field to clear in reset.
    view = finder.findRequiredView(source, R.id.imageView_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.back();
      }
    });
  }

  /**
   * Listeners stay attached; only field references are dropped.
   */
  @Override public void reset(T target) {
    target.linearLayout_noadd = null;
    target.linearLayout_addlist = null;
    target.relativeLayout_addadd = null;
    target.textView_addadd = null;
    target.textView_addaddtop = null;
  }
}
