/*
 * Binds AddChooseActivity's two layout fields and wires debounced clicks on the back, add-address
 * and confirm views to the target's back, gotoAddAddress and confirm methods. Views used only for
 * clicks get no field, so reset clears just the two layouts.
 */
package com.dorrevik.mt.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

public class AddChooseActivity$$ViewInjector<T extends AddChooseActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.linearLayout_addlist = finder.castView(finder.findRequiredView(source, R.id.linearLayout_addlist, "field 'linearLayout_addlist'"), R.id.linearLayout_addlist, "field 'linearLayout_addlist'");
    target.relativeLayout_addadd = finder.castView(finder.findRequiredView(source, R.id.relativeLayout_addadd, "field 'relativeLayout_addadd'"), R.id.relativeLayout_addadd, "field 'relativeLayout_addadd'");
    View view;
    // Each handler-only view is looked up, used for its listener and then dropped;
    // findRequiredView still fails if the id is missing.
    view = finder.findRequiredView(source, R.id.imageView_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.textView_addaddtop, "method 'gotoAddAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.gotoAddAddress();
      }
    });
    view = finder.findRequiredView(source, R.id.textView_confirm, "method 'confirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.confirm();
      }
    });
  }

  /**
   * The listeners stay on their views; only the field references are cleared.
   */
  @Override public void reset(T target) {
    target.linearLayout_addlist = null;
    target.relativeLayout_addadd = null;
  }
}
