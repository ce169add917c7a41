/*
 * Shows one lightning sale item. It reads the item id from the launching Intent, requests the
 * detail in onStart, and renders it when the LightningDetailEvent arrives on the main thread.
 * bindDetail is the one place that fills the views, and it runs again on every later onStart, so
 * the countdown restarts from the current clock. The countdown text in timeView is also read back
 * by the buy button to decide whether the sale is open, so those text prefixes act as shared
 * state. Sharing and liking both work on the cached lightningDetail.
 */
package com.dorrevik.mt.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.event.lightning.LightningDetailEvent;
import com.dorrevik.mt.presenter.event.share.ShareUrlEvent;
import com.dorrevik.mt.presenter.favor.InteractionPresenter;
import com.dorrevik.mt.presenter.lightning.LightningPresenter;
import com.dorrevik.mt.presenter.model.lightning.LightningDetail;
import com.dorrevik.mt.presenter.model.specifications.Specification;
import com.dorrevik.mt.presenter.share.SharePresenter;
import com.dorrevik.mt.ui.view.util.ScreenUtils;
import com.dorrevik.mt.ui.view.popupwindow.SharePopupWindow;
import com.dorrevik.mt.util.ClickThrottle;
import com.dorrevik.mt.util.DateUtils;
import com.dorrevik.mt.util.StringUtil;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;

public class LightningDetail3Activity extends MTBaseActivity {
    private TextView titleView;
    private ImageView coverImage;
    private TextView timeView;
    private TextView priceView;
    private TextView forewordView;
    private TextView likeCountView;
    private ImageView shareImage;
    private ImageView collectImage;
    private LinearLayout contentLayout;
    private TextView priceText;
    private TextView buyButton;


    private LightningPresenter detailPresenter;
    /**
     * Set once the content images have been appended, so repeated bindDetail calls never add a
     * second copy of them to contentLayout.
     */
    private boolean loaded = false;

    private LightningDetail lightningDetail;
    /**
     * Kept as the raw string from the Intent, and parsed to an int only when the buy screen is
     * launched.
     */
    private String lightningId = "";

    /**
     * Holds at most one live timer: startCountDown cancels the old one before replacing it, and
     * onDestroy cancels the last one.
     */
    private CountDownTimer countDownTimer;

    /**
     * Filled by the first ShareUrlEvent and reused by every later share tap.
     */
    private String shareUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lightningdetail3);

        initViews();
        initPresenter();
        // Runs after the presenter exists, and before onStart, which needs lightningId to request
        // the detail.
        readIntentExtras();
    }

    private void initViews() {
        shareImage = (ImageView) findViewById(R.id.imageView_share);
        titleView = (TextView) findViewById(R.id.textView_lightning_title);
        coverImage = (ImageView) findViewById(R.id.imageView_lightning_cover);
        timeView = (TextView) findViewById(R.id.textView_lightning_time);
        priceView = (TextView) findViewById(R.id.textView_light_price);
        forewordView = (TextView) findViewById(R.id.textView_light_foreword);
        likeCountView = (TextView) findViewById(R.id.textView_lightning_likecount);
        collectImage = (ImageView) findViewById(R.id.imageView_lightning_collect);
        contentLayout = (LinearLayout) findViewById(R.id.linearLayout_content);
        priceText = (TextView) findViewById(R.id.textView_price);
        buyButton = (TextView) findViewById(R.id.textView_buy);
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The share URL is fetched only on the first tap; the ShareUrlEvent handler stores it and
     * opens the dialog, and later taps reuse it. Nothing is shared until the detail has loaded.
     */
    public void share() {
        if (lightningDetail == null) return;
        if (StringUtil.isEmpty(shareUrl)) {
            SharePresenter presenter = new SharePresenter();
            showLoading();
            presenter.fetchShareUrl(MTApplication.token, "lightning", lightningDetail.getId());
        } else {
            showShareDialog();
        }
    }

    /**
     * Delivered on the main thread while this activity is registered with the event bus. It caches
     * the URL before opening the dialog, so later taps skip the fetch.
     */
    public void onEventMainThread(ShareUrlEvent event) {
        shareUrl = event.getShareUrl().getUrl();
        hideLoading();
        showShareDialog();
    }

    private void showShareDialog() {
        // The cover's bitmap is taken from the drawing cache while the cache is enabled, then the
        // cache is turned off again before the popup is built.
        coverImage.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(coverImage.getDrawingCache());
        coverImage.setDrawingCacheEnabled(false);
        SharePopupWindow pop = new SharePopupWindow(this, lightningDetail.getName(), lightningDetail.getForeword(), shareUrl, bitmap);
        pop.show(coverImage);
    }

    private void initPresenter() {
        detailPresenter = new LightningPresenter();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // The key keeps this exact spelling because it must match the putExtra call in
        // LightningListActivity.
        lightningId = intent.getStringExtra("lingtningId");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When the user comes back after the detail has loaded, the views are re-bound from memory
        // without a new request. This also restarts the countdown.
        if (lightningDetail != null) {
            bindDetail();
        } else {
            requestDetail();
        }
    }

    private void requestDetail() {
        showLoading();
        detailPresenter.loadLightningDetail(MTApplication.token, lightningId, "");
    }

    /**
     * This handler replaces the cached detail on every response, so a later reload shows fresh
     * stock, price and like state.
     */
    public void onEventMainThread(LightningDetailEvent event) {
        hideLoading();
        lightningDetail = event.getLightningDetail();
        bindDetail();
    }

    /**
     * Each comma-separated image URL gets its own ImageView, which is added to contentLayout at
     * once, so the images keep their list order even when downloads finish out of order.
     */
    private void loadContentImages() {
        if (lightningDetail != null && !loaded) {
            loaded = true;
            Specification spec = lightningDetail.getSpec();
            if (!StringUtil.isEmpty(spec.getImages())) {
                String[] urls = spec.getImages().split(",");
                for (final String imageUrl : urls) {
                    final ImageView image = new ImageView(this);
                    MTApplication.imageLoader.loadImage(ImageUrlBuilder.resolveUrl(imageUrl), MTApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            int w = ScreenUtils.getScreenWidth(LightningDetail3Activity.this);

                            // Scales the image to screen width while keeping its aspect ratio. For
                            // example, an 800x600 image on a 1080-px-wide screen gets h =
                            // 1080*600/800 = 810. The multiplication comes first so the integer
                            // division loses no precision.
                            int h = w * loadedImage.getHeight() / loadedImage.getWidth();
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
                            image.setLayoutParams(lp);
                            image.setScaleType(ImageView.ScaleType.FIT_XY);
                            image.setImageBitmap(loadedImage);
                        }
                    });
                    contentLayout.addView(image);

                }
            }
        }
    }

    /**
     * Does nothing while the detail is null. Otherwise it fills every view, restarts the
     * countdown, and re-installs the buy and like listeners.
     */
    private void bindDetail() {
        if (lightningDetail != null) {
            loadContentImages();
            titleView.setText(lightningDetail.getName());
            if (!StringUtil.isEmpty(lightningDetail.getCover_img())) {
                MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(lightningDetail.getCover_img()), coverImage);
            }
            startCountDown(lightningDetail, timeView);
            // The price arrives as a numeric string in fen, so "1999" shows as 19.99 yuan.
            String price = new DecimalFormat("0.##").format(Integer.parseInt(lightningDetail.getPrice()) / 100.0);
            // The "0.##" pattern drops trailing zeros, so a price of 2000 shows "20元" and 1990
            // shows "19.9元". The same string is reused for priceText.
            priceView.setText(price + "元");
            forewordView.setText(lightningDetail.getForeword());
            likeCountView.setText(String.valueOf(lightningDetail.getPraise()));
            collectImage.setVisibility(View.INVISIBLE);

            priceText.setText("￥" + price);
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The buy checks run in order: login, then stock, then the sale window. Only
                    // when all three pass is the buy screen opened.
                    if (!ClickThrottle.isRapidClick()) {
                        if (!MTApplication.hasToken()) {
                            Intent intent = new Intent(LightningDetail3Activity.this, LoginPromptActivity.class);
                            startActivity(intent);
                        } else if (Integer.parseInt(lightningDetail.getStock()) <= 0) {
                            showToast("已售罄,看看其他商品吧");
                        } else if (timeView.getText().toString().startsWith("已结束")) {
                            showToast("活动已经结束啦,看看其他商品吧");
                        } else if (timeView.getText().toString().startsWith("暂未开始")) {
                            showToast("活动还没开始,先看其他商品吧");
                        } else {
                            // The detail is passed to the buy screen through the application
                            // object. Only the numeric id goes in the Intent, so lightningId must
                            // parse as an int here.
                            MTApplication.setLightningDetail(lightningDetail);
                            Intent intent = new Intent(LightningDetail3Activity.this, LightningBuyActivity.class);
                            intent.putExtra("lightningId", Integer.parseInt(lightningId));
                            startActivity(intent);
                        }

                    }
                }
            });

            // A hasPraise of 0 means not liked and shows the empty icon; any other value shows the
            // filled icon.
            if (lightningDetail.getHasPraise() == 0) {
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_like);
                /// 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                likeCountView.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_liked);
                /// 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                likeCountView.setCompoundDrawables(drawable, null, null, null);
            }

            likeCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.isRapidClick()) {
                        if (!MTApplication.hasToken()) {
                            Intent intent = new Intent(LightningDetail3Activity.this, LoginPromptActivity.class);
                            startActivity(intent);
                        } else {

                            // The like toggles against the local state and sends the request at
                            // once. For example, praise 5 with hasPraise 0 becomes 6 with
                            // hasPraise 1, and a second tap takes it back to 5.
                            int likeNum = lightningDetail.getPraise();

                            InteractionPresenter presenter = new InteractionPresenter();

                            if (lightningDetail.getHasPraise() != 1) {
                                lightningDetail.setHasPraise(1);
                                presenter.praise(MTApplication.token, "lightning", lightningDetail.getId(), true);
                                likeNum = likeNum + 1;
                                Drawable drawable = getResources().getDrawable(R.mipmap.ic_liked);
                                /// 这一步必须要做,否则不会显示.
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                likeCountView.setCompoundDrawables(drawable, null, null, null);
                            } else {
                                lightningDetail.setHasPraise(0);
                                presenter.praise(MTApplication.token, "lightning", lightningDetail.getId(), false);
                                likeNum = likeNum - 1;
                                Drawable drawable = getResources().getDrawable(R.mipmap.ic_like);
                                /// 这一步必须要做,否则不会显示.
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                likeCountView.setCompoundDrawables(drawable, null, null, null);
                            }
                            // The count is written back into the cached detail so that a later
                            // rebind in onStart shows the toggled value.
                            lightningDetail.setPraise(likeNum);

                            likeCountView.setText(String.valueOf(lightningDetail.getPraise()));
                        }
                    }
                }
            });
        }
    }


    /**
     * Picks one of three states from the market and offline times against the device clock. After
     * the offline time it shows "已结束", before the market time it shows "暂未开始", and otherwise it
     * shows the remaining time and starts a one-second countdown.
     */
    private void startCountDown(final LightningDetail detail, final TextView textView) {
        long marketTime = DateUtils.parseDate(detail.getMarket_time()).getTime();
        long offlineTime = DateUtils.parseDate(detail.getOffline_time()).getTime();
        long now = System.currentTimeMillis();
        if (offlineTime < now) {
            textView.setText("已结束");
        } else {
            if (marketTime > now) {
                textView.setText("暂未开始");
            } else {
                long diff = 0;
                if (offlineTime >= now && marketTime <= now) {
                    diff = offlineTime - now;

                }

                // Splits the remaining milliseconds into days, hours, minutes and seconds. For
                // example, diff = 90,061,000 ms shows "1天1时1分1秒".
                String displayText = diff / (24 * 60 * 60 * 1000) + "天";
                displayText += diff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000) + "时";
                displayText += diff % (60 * 60 * 1000) / (60 * 1000) + "分";
                displayText += diff % (60 * 1000) / 1000 + "秒";

                textView.setText(displayText);

                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // The timer runs exactly until the offline time and ticks once a second.
                countDownTimer = new CountDownTimer(diff, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each tick recomputes the remaining time from the parsed dates and the
                        // clock, rather than from millisUntilFinished, so the text follows the
                        // wall clock.
                        long marketTime = DateUtils.parseDate(detail.getMarket_time()).getTime();
                        long offlineTime = DateUtils.parseDate(detail.getOffline_time()).getTime();
                        long now = System.currentTimeMillis();
                        long diff = 0;
                        if (offlineTime >= now && marketTime <= now) {
                            diff = offlineTime - now;

                        }

                        String displayText = diff / (24 * 60 * 60 * 1000) + "天";
                        displayText += diff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000) + "时";
                        displayText += diff % (60 * 60 * 1000) / (60 * 1000) + "分";
                        displayText += diff % (60 * 1000) / 1000 + "秒";

                        textView.setText(displayText);
                    }

                    @Override
                    public void onFinish() {
                        // After the timer finishes, this text makes the buy button report that the
                        // sale has ended.
                        textView.setText("已结束");
                    }
                };
                countDownTimer.start();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it no longer ticks and writes to timeView after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
