/*
 * Shows an article's web page with a cover image, pull-to-refresh and a share button. onCreate
 * binds the views and the refresh handler and reads the Article from the "article" intent extra.
 * onStart then calls showArticle, which loads the cover through the shared image loader, binds the
 * share button and loads the article URL. The WebView keeps every page inside this screen by
 * swallowing link navigations, and its progress callback ends the refresh spinner once a load
 * reaches 100.
 */
package com.dorrevik.mt.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.model.articles.Article;
import com.dorrevik.mt.ui.view.popupwindow.SharePopupWindow;
import com.dorrevik.mt.util.ClickThrottle;
import com.dorrevik.mt.util.StringUtil;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 图文连接显示（webView加载连接）
 */
public class ArticleDetail2Activity extends MTBaseActivity {

    private WebView webView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private Article article;
    private ImageView shareButton;
    private ImageView coverImage;
    /**
     * Null until the cover image finishes loading; the share popup gets whatever value is here at
     * the moment of the tap.
     */
    private Bitmap coverBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articledetail2);

        initViews();

        initSwipeRefresh();

        loadArticle();

        initWebView();
    }

    @Override
    protected void onPause() {
        webView.reload();
        super.onPause();
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.webView);
        shareButton = (ImageView) findViewById(R.id.imageView_share);
        coverImage = (ImageView) findViewById(R.id.imageView_cover);

        findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initSwipeRefresh() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(0xffa1d8dc, 0xffe2b7b9, 0xffa1d8dc, 0xffe2b7b9);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the article URL, so article must be non-null by the time
                // the user can refresh.
                webView.loadUrl(article.getUrl());
            }
        });
    }

    private void loadArticle() {
        // getSerializableExtra returns null when the extra is absent; showArticle then does
        // nothing.
        article = (Article) getIntent().getSerializableExtra("article");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so coming back to the screen reloads both the cover and the page.
        showArticle();
    }

    private void initWebView() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });

        // 适应屏幕，内容将自动缩放
        webView.getSettings().setUseWideViewPort(true);
        // Together with the wide viewport, this scales the page out to fit the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        // 设置WebView是否自动加载图片
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);

        // 去掉长按事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming the long click stops the WebView's default long-press handling.
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Only a finished load stops the spinner, so a refresh stays visible until
                // progress reaches 100.
                if (newProgress == 100) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
    }

    private void showArticle() {
        if (article != null) {
            // Cleared first so a cover from an earlier start does not linger while the new one
            // loads, or when the article has no cover.
            coverImage.setImageDrawable(null);
            if (!StringUtil.isEmpty(article.getCover_img())) {
                MTApplication.imageLoader.loadImage(ImageUrlBuilder.resolveUrl(article.getCover_img()),
                        MTApplication.getDisplayImageOptions(),
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                coverBitmap = loadedImage;
                                coverImage.setImageBitmap(loadedImage);
                            }
                        });
            }

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid taps are dropped; otherwise the popup gets the title, foreword, URL
                    // and the cover bitmap, which may still be null.
                    if (!ClickThrottle.isRapidClick()) {
                        new SharePopupWindow(ArticleDetail2Activity.this, article.getTitle(), article.getForeword(),
                                article.getUrl(), coverBitmap).show(shareButton);
                    }
                }
            });

            webView.loadUrl(article.getUrl());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Calls WebView.onResume by reflection; the three checked reflection exceptions are
            // printed and otherwise ignored.
            Class<?> webviewclass = webView.getClass();
            Method method = webviewclass.getMethod("onResume");
            method.invoke(webView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }
}
