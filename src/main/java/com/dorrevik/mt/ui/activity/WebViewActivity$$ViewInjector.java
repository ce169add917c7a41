/*
 * Binds WebViewActivity's five annotated view fields and sends clicks on the back image to its
 * back method; reset clears those fields. Each lookup is required, so the layout inflated before
 * ButterKnife.inject must contain every one of these ids.
 */
package com.dorrevik.mt.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

public class WebViewActivity$$ViewInjector<T extends WebViewActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // The quoted description names the field in the failure raised when the id is missing or the
    // view has the wrong type.
    target.textView_title = finder.castView(finder.findRequiredView(source, R.id.textView_title, "field 'textView_title'"), R.id.textView_title, "field 'textView_title'");
    target.progressBar = finder.castView(finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'"), R.id.progressBar, "field 'progressBar'");
    target.webView = finder.castView(finder.findRequiredView(source, R.id.webView, "field 'webView'"), R.id.webView, "field 'webView'");
    target.imageView_share = finder.castView(finder.findRequiredView(source, R.id.imageView_share, "field 'imageView_share'"), R.id.imageView_share, "field 'imageView_share'");
    target.frameLayout_webview = finder.castView(finder.findRequiredView(source, R.id.frameLayout_webview, "field 'frameLayout_webview'"), R.id.frameLayout_webview, "field 'frameLayout_webview'");
    View view;
    view = finder.findRequiredView(source, R.id.imageView_back, "method 'back'");
    // ButterKnife's debouncing listener collapses rapid repeated taps on back.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.back();
      }
    });
  }

  /**
   * The back click listener stays on its view; only the field references are cleared.
   */
  @Override public void reset(T target) {
    target.textView_title = null;
    target.progressBar = null;
    target.webView = null;
    target.imageView_share = null;
    target.frameLayout_webview = null;
  }
}
