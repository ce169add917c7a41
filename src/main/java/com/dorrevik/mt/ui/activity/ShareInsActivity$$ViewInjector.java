/*
 * Binds the views and click handlers that ShareInsActivity declares with ButterKnife annotations.
 * inject fills the three view fields and sends clicks on the back view and the two share views to
 * the activity's methods. reset clears the fields again.
 */
package com.dorrevik.mt.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

public class ShareInsActivity$$ViewInjector<T extends ShareInsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted description when the id is absent from the inflated
    // layout, and castView converts the view to the field's type.
    target.imageView_head = finder.castView(finder.findRequiredView(source, R.id.imageView_head, "field 'imageView_head'"), R.id.imageView_head, "field 'imageView_head'");
    target.textView_sharecode = finder.castView(finder.findRequiredView(source, R.id.textView_sharecode, "field 'textView_sharecode'"), R.id.textView_sharecode, "field 'textView_sharecode'");
    target.textView_tips = finder.castView(finder.findRequiredView(source, R.id.textView_tips, "field 'textView_tips'"), R.id.textView_tips, "field 'textView_tips'");
    View view;
    view = finder.findRequiredView(source, R.id.imageView_back, "method 'back'");
    // Each handler is wrapped in ButterKnife's debouncing listener, so rapid repeated taps are
    // collapsed before they reach the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.textView_share_f, "method 'shareToFriend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.shareToFriend();
      }
    });
    view = finder.findRequiredView(source, R.id.textView_share_fs, "method 'shareToTimeline'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.shareToTimeline();
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners set in inject stay on their views.
   */
  @Override public void reset(T target) {
    target.imageView_head = null;
    target.textView_sharecode = null;
    target.textView_tips = null;
  }
}
