/*
 * Binds ArchivesActivity's view fields to its inflated layout and connects the clickable views to
 * the activity's handlers. inject looks up each id in source through the finder and casts the
 * result into the matching target field. For the sex, birthday and skin rows, the confirm text and
 * the back image, it also attaches a click listener that calls the named target method. reset
 * clears the fields again. The target's layout must already be set when inject runs, because every
 * lookup is required.
 */
package com.dorrevik.mt.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

public class ArchivesActivity$$ViewInjector<T extends ArchivesActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each view that gets both a field and a listener, so one lookup serves the cast
    // and the setOnClickListener call.
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every id used
    // here must exist in the layout.
    view = finder.findRequiredView(source, R.id.linearLayout_sex, "field 'linearLayout_sex' and method 'chooseSex'");
    target.linearLayout_sex = finder.castView(view, R.id.linearLayout_sex, "field 'linearLayout_sex'");
    // target is final so the anonymous listener can capture it; each click the debouncing listener
    // accepts is forwarded to chooseSex.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.chooseSex();
        }
      });
    target.textView_sex = finder.castView(finder.findRequiredView(source, R.id.textView_sex, "field 'textView_sex'"), R.id.textView_sex, "field 'textView_sex'");
    view = finder.findRequiredView(source, R.id.linearLayout_birthday, "field 'linearLayout_birthday' and method 'chooseBirthday'");
    target.linearLayout_birthday = finder.castView(view, R.id.linearLayout_birthday, "field 'linearLayout_birthday'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.chooseBirthday();
        }
      });
    target.textView_birthday = finder.castView(finder.findRequiredView(source, R.id.textView_birthday, "field 'textView_birthday'"), R.id.textView_birthday, "field 'textView_birthday'");
    view = finder.findRequiredView(source, R.id.linearLayout_skin, "field 'linearLayout_skin' and method 'chooseSkin'");
    target.linearLayout_skin = finder.castView(view, R.id.linearLayout_skin, "field 'linearLayout_skin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.chooseSkin();
        }
      });
    target.textView_skin = finder.castView(finder.findRequiredView(source, R.id.textView_skin, "field 'textView_skin'"), R.id.textView_skin, "field 'textView_skin'");
    // The hair row and the double-choose container only get fields; no click handler is bound to
    // either of them.
    target.linearLayout_hair = finder.castView(finder.findRequiredView(source, R.id.linearLayout_hair, "field 'linearLayout_hair'"), R.id.linearLayout_hair, "field 'linearLayout_hair'");
    target.textView_hair = finder.castView(finder.findRequiredView(source, R.id.textView_hair, "field 'textView_hair'"), R.id.textView_hair, "field 'textView_hair'");
    target.linearLayout_doubleChoose = finder.castView(finder.findRequiredView(source, R.id.linearLayout_doubleChoose, "field 'linearLayout_doubleChoose'"), R.id.linearLayout_doubleChoose, "field 'linearLayout_doubleChoose'");
    view = finder.findRequiredView(source, R.id.textView_confirm, "field 'textView_confirm' and method 'confirm'");
    target.textView_confirm = finder.castView(view, R.id.textView_confirm, "field 'textView_confirm'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.confirm();
        }
      });
    // The back image has no field on the target, only a click binding to back.
    view = finder.findRequiredView(source, R.id.imageView_back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.back();
        }
      });
  }

  /**
   * Nulls each field assigned in inject; the back image has no field, so nothing is cleared for
   * it.
   */
  @Override public void reset(T target) {
    target.linearLayout_sex = null;
    target.textView_sex = null;
    target.linearLayout_birthday = null;
    target.textView_birthday = null;
    target.linearLayout_skin = null;
    target.textView_skin = null;
    target.linearLayout_hair = null;
    target.textView_hair = null;
    target.linearLayout_doubleChoose = null;
    target.textView_confirm = null;
  }
}
