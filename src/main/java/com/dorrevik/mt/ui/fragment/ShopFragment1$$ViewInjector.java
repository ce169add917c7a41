/*
 * Connects ShopFragment1's three annotated fields to views in a layout. inject looks up each id
 * under source, fails with the field's name when the view is missing, and casts it to the field's
 * type. reset sets the same fields back to null so the fragment holds no views afterwards.
 */
package com.dorrevik.mt.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorrevik.mt.R;

public class ShopFragment1$$ViewInjector<T extends ShopFragment1>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    // The id and field description are passed to both calls, so lookup and cast failures can each
    // name the field.
    target.textView_name = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.textView_name, "field 'textView_name'"), R.id.textView_name, "field 'textView_name'"));
    target.textView_foreword = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.textView_foreword, "field 'textView_foreword'"), R.id.textView_foreword, "field 'textView_foreword'"));
    target.linearLayout_indicator = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.linearLayout_indicator, "field 'linearLayout_indicator'"), R.id.linearLayout_indicator, "field 'linearLayout_indicator'"));
  }

  @Override
  public void reset(T target)
  {
    target.textView_name = null;
    target.textView_foreword = null;
    target.linearLayout_indicator = null;
  }
}
