/*
 * Shows a web page whose url and title arrive as intent extras, with a progress bar, in-app link
 * navigation and a share button for one family of pages. onCreate reads the extras and starts
 * loading, then configures the WebView and decides on the share button. The inner clients drive
 * the progress bar and keep link clicks in this view.
 */
package com.dorrevik.mt.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrevik.mt.R;
import com.dorrevik.mt.util.StringUtil;
import com.dorrevik.mt.ui.view.popupwindow.SharePopupWindow;

public class WebViewActivity extends MTBaseActivity {

    @InjectView(R.id.textView_title)
    TextView textView_title;
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;
    @InjectView(R.id.webView)
    WebView webView;
    @InjectView(R.id.imageView_share)
    ImageView imageView_share;
    @InjectView(R.id.frameLayout_webview)
    FrameLayout frameLayout_webview;

    /**
     * title and url are kept non-null, because loadIntentData swaps a missing or empty extra for
     * an empty string before setText and startsWith read them.
     */
    private String title = "";
    private String url = "";
    private String foreword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.inject(this);
        loadIntentData();
        textView_title.setText(title);
        // These steps run even after loadIntentData has called finish, since finish only schedules
        // the close.
        setupWebView();
        setupShareButton();
    }

    private void setupWebView() {
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new UrlOverrideClient());
        // A wide viewport with overview mode lays the page out at its declared width and zooms out
        // to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Returning true consumes every long press, so the WebView's own long-press handling does
        // not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        frameLayout_webview.removeView(webView);
        webView.destroy();
        super.onDestroy();
    }

    private void loadIntentData() {
        title = getIntent().getStringExtra("title");
        if (StringUtil.isEmpty(title)) {
            title = "";
        }
        url = getIntent().getStringExtra("url");
        if (StringUtil.isEmpty(url)) {
            // Nothing to load: the screen ends, and setupShareButton finds no page to share.
            url = "";
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    private void setupShareButton() {
        // Only pages with this URL prefix get a share button; all others hide it while keeping its
        // space.
        if (url.startsWith("http://mp.weixin.qq.com")) {
            imageView_share.setVisibility(View.VISIBLE);
            // foreword is read only here and may be null when the extra is absent.
            foreword = getIntent().getStringExtra("foreword");
            imageView_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The logo is decoded on each tap and handed with title, foreword and url to a
                    // popup anchored at the share image.
                    Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
                    new SharePopupWindow(WebViewActivity.this, title, foreword, url, logoBitmap).show(imageView_share);
                }
            });
        } else {
            imageView_share.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.imageView_back)
    public void back() {
        finish();
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress 100 hides the bar. Any lower value, as when a new page starts after one has
            // finished, shows the bar again and sets its level.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class UrlOverrideClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads in this same WebView, and returning true marks the load as handled,
            // so navigation never leaves the activity.
            view.loadUrl(url);
            return true;
        }
    }
}
