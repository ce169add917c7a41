/*
 * Shows one time-limited sale item (惠火火): its cover, prices, discount, stock, name, foreword and
 * specification images, a live start or end countdown, and like, share and buy actions. onCreate
 * reads the item id from the intent. Each onStart either takes the cached detail or asks
 * LightningPresenter to load it, and both paths end in the SpecificationsDetailEvent handler,
 * which stores the specification and calls populateViews. populateViews starts the countdown first
 * and then derives the buy-button state from the countdown text, so that order must be kept. The
 * lightning field is the state shared by populateViews, like, share and gotoBuy, and one
 * CountDownTimer is kept so that each restart replaces the previous one.
 */
package com.dorrevik.mt.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.util.ClickThrottle;
import com.dorrevik.mt.util.DateUtils;
import com.dorrevik.mt.util.StringUtil;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.event.lightning.LightningDetailEvent;
import com.dorrevik.mt.presenter.event.share.ShareUrlEvent;
import com.dorrevik.mt.presenter.event.specifications.SpecificationsDetailEvent;
import com.dorrevik.mt.presenter.lightning.LightningPresenter;
import com.dorrevik.mt.presenter.favor.InteractionPresenter;
import com.dorrevik.mt.presenter.share.SharePresenter;
import com.dorrevik.mt.presenter.model.lightning.LightningDetail;
import com.dorrevik.mt.presenter.model.specifications.Specification;
import com.dorrevik.mt.ui.view.utils.DensityUtils;
import com.dorrevik.mt.ui.view.popupwindow.SharePopupWindow;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;

/**
 * 惠火火详情
 */

public class LightningDetailActivity extends MTBaseActivity {

    @InjectView(R.id.imageView_cover)
    ImageView imageView_cover;

    @InjectView(R.id.imageView_tag)
    ImageView imageView_tag;

    @InjectView(R.id.textView_nowprice)
    TextView textView_nowprice;

    @InjectView(R.id.textView_oldprice)
    TextView textView_oldprice;

    @InjectView(R.id.textView_discount)
    TextView textView_discount;

    @InjectView(R.id.textView_hastime)
    TextView textView_hastime;

    @InjectView(R.id.textView_hascount)
    TextView textView_hascount;

    @InjectView(R.id.textView_name)
    TextView textView_name;

    @InjectView(R.id.textView_foreword)
    TextView textView_foreword;

    @InjectView(R.id.linearLayout_imgcontainer)
    LinearLayout linearLayout_imgcontainer;

    @InjectView(R.id.textView_price)
    TextView textView_price;

    @InjectView(R.id.textView_buynow)
    TextView textView_buynow;

    @InjectView(R.id.imageView_like)
    ImageView imageViewLike;

    /**
     * Created once in onCreate and reused on each onStart, which asks it for a cached detail
     * before requesting one.
     */
    private LightningPresenter lightningManager;

    /**
     * Filled from the cache in onStart or from LightningDetailEvent, and null until a detail
     * arrives. like and share check for null, but populateViews expects it to be set.
     */
    private LightningDetail lightning;
    /**
     * Only its images list is used, to fill the image container. It may be null, and then no
     * specification images are added.
     */
    private Specification specification;
    /**
     * Holds at most one timer. startCountdown cancels the previous one before replacing it, and
     * onDestroy cancels the last one.
     */
    private CountDownTimer countDownTimer;
    /**
     * The empty default is overwritten by getStringExtra, which returns null when the intent
     * carries no such extra.
     */
    private String lightningId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lighting);

        ButterKnife.inject(this);

        initPresenters();
        initIntentData();
    }

    private void initPresenters() {
        lightningManager = new LightningPresenter();
    }

    private void initIntentData() {
        // The key "lingtningId" must match, spelling included, the key the starting activity puts
        // in the intent.
        lightningId = getIntent().getStringExtra("lingtningId");//商品ID
    }

    @Override
    protected void onStart() {
        // The cached detail is read before super.onStart(), so the fields are set before any
        // base-class start logic; when the cache has nothing, the detail is requested and the views
        // are filled when its event arrives.
        lightning = lightningManager.getCachedLightningDetail(MTApplication.token, lightningId, "");
        super.onStart();

        // populateViews() also reads specification, which comes with the detail.
        if (lightning != null && lightning.getSpec() != null)
            onEventMainThread(new SpecificationsDetailEvent(lightning.getSpec()));
        else
            lightningManager.loadLightningDetail(MTApplication.token, lightningId, "");
    }

    /**
     * 返回
     */
    @OnClick(R.id.imageView_back)
    public void back() {
        finish();
    }

    /**
     * 分享
     */
    @OnClick(R.id.imageView_share)
    public void share() {
        SharePresenter manager = new SharePresenter();
        showLoading();
        // The answer arrives as a ShareUrlEvent, and the loading indicator shown here is hidden in
        // that handler.
        manager.fetchShareUrl(MTApplication.token, "lightning", lightningId);
    }

    /**
     * 获取分享地址返回
     */
    public void onEventMainThread(ShareUrlEvent event) {
        // The share text comes from lightning, so there is nothing to share until it has loaded.
        if (lightning == null) {
            hideLoading();
            return;
        }
        // The drawing cache is switched on just long enough to capture the cover as it is
        // currently displayed; that capture becomes the share image.
        imageView_cover.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(imageView_cover.getDrawingCache());
        imageView_cover.setDrawingCacheEnabled(false);

        hideLoading();
        SharePopupWindow sharePopupWindow = new SharePopupWindow(this, lightning.getName(),
                lightning.getForeword(), event.getShareUrl().getUrl(), bitmap);
        // The popup is anchored to the cover view.
        sharePopupWindow.show(imageView_cover);
    }

    /**
     * 获取惠火火详情返回
     */
    public void onEventMainThread(LightningDetailEvent event) {
        lightning = event.getLightningDetail();

        // The specification comes inside the detail; without one the views are filled without the
        // specification images.
        if (lightning != null)
            onEventMainThread(new SpecificationsDetailEvent(lightning.getSpec()));
        else hideLoading();
    }


    /**
     * 获取商品详情返回
     */
    public void onEventMainThread(SpecificationsDetailEvent event) {
        // Reached directly from onStart and from the detail handler, so this is the single place
        // where the views get filled.
        specification = event.getSpecification();
        populateViews();//将数据填充到视图

        hideLoading();
    }

    /**
     * 将数据填充到视图
     */
    private void populateViews() {
        // Reset on every call because populateViews runs more than once. Only the sold-out case
        // below makes the tag visible.
        imageView_tag.setVisibility(View.INVISIBLE);

        textView_oldprice.getPaint().setAntiAlias(true);//抗锯齿
        // setFlags replaces all paint flags, so anti-aliasing is passed again alongside the
        // strike-through.
        textView_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        MTApplication.imageLoader.displayImage(
                ImageUrlBuilder.resolveUrl(lightning.getCover_img()), imageView_cover, MTApplication.getDisplayImageOptions());//显示封面图
        // Both price strings must parse as numbers: Double.parseDouble throws on null or
        // non-numeric text.
        double currentPrice = Double.parseDouble(lightning.getPrice());
        double oldPrice = Double.parseDouble(lightning.getTitle_price());


        // Prices arrive as strings in the smallest unit, so a price of 12345 shows as 123.45.
        DecimalFormat priceFormat = new DecimalFormat("0.##");
        textView_nowprice.setText("￥" + priceFormat.format(currentPrice / 100));
        textView_price.setText(priceFormat.format(currentPrice / 100));//购买价格
        textView_oldprice.setText("￥" + priceFormat.format(oldPrice / 100));//市场价

        // For example, a price of 8500 against 10000 gives 0.85 and d = 85, which is not a
        // multiple of 10, so "##.0" formats 8.5 and the text is （8.5折）. A price of 8000 gives d =
        // 80, and "##" shows （8折）. Equal prices hide the discount text instead.
        double discount = currentPrice / oldPrice;
        if (discount != 1) {
            double d = discount * 100;

            DecimalFormat decimalFormat;
            //判断小数点后一位是否为0，如果为0则不保留小数点后面的0
            if (d % 10 == 0) {
                decimalFormat = new DecimalFormat("##");//格式化小数
            } else {
                decimalFormat = new DecimalFormat("##.0");//格式化小数
            }

            String s = decimalFormat.format(d / 10);
            textView_discount.setText("（" + s + "折）");

            // When the ratio is below 10%, for example d = 5, the text set just above is
            // overwritten with a fixed 0折.
            if (d < 10) {
                textView_discount.setText("（0折) ");
            }
        } else {
            textView_discount.setVisibility(View.INVISIBLE);//隐藏折扣
        }

        //启动倒计时
        startCountdown(lightning, textView_hastime);

        // Integer.parseInt throws on a stock string that is not a whole number. Zero or negative
        // stock counts as sold out.
        int count = Integer.parseInt(lightning.getStock());//剩余数量
        // The button starts as the layout has it, since populateViews runs again when a sale opens.
        textView_buynow.setText(R.string.buy_now);
        textView_buynow.setEnabled(true);
        // Restores the opaque red of the enabled state, which the gray states below replace.
        textView_buynow.setBackgroundColor(0xFFE53935);
        if (count <= 0) {
            imageView_tag.setVisibility(View.VISIBLE);//显示售罄标签
            textView_buynow.setText("已售罄");
            textView_buynow.setEnabled(false);
            textView_buynow.setBackgroundResource(R.drawable.bg_rounded_gray);//显示背景色
        }

        //距离开始
        if (textView_hastime.getText().toString().startsWith("距离开始")) {
            textView_buynow.setText("暂未开售");
            textView_buynow.setEnabled(false);
            textView_buynow.setBackgroundResource(R.drawable.bg_rounded_gray);
        }

        //已结束
        if (textView_hastime.getText().toString().startsWith("已结束")) {
            textView_buynow.setText("已结束");
            textView_buynow.setEnabled(false);
            textView_buynow.setBackgroundResource(R.drawable.bg_rounded_gray);
        }

        textView_hascount.setText("剩余数量：" + count);
        // Each <br> marker in the name becomes a line break in the TextView.
        textView_name.setText(lightning.getName().replaceAll("<br>", "\n"));
        textView_foreword.setText(lightning.getForeword());//商品前言

        //加载图片
        if (linearLayout_imgcontainer.getChildCount() <= 0 && specification != null && !StringUtil.isEmpty(specification.getImages()))
            for (String imgUrl : specification.getImages().split(",")) {
                // The container is filled only while it is empty, so reruns of populateViews add
                // no duplicates. Each ImageView is added at once, so the images keep list order
                // whatever order they finish loading in, and each one is sized only when its
                // bitmap arrives.
                final ImageView imageView = new ImageView(this);
                MTApplication.imageLoader.loadImage(
                        ImageUrlBuilder.resolveUrl(imgUrl), MTApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                int width = DensityUtils.getScreenWidth(LightningDetailActivity.this);//获取屏幕宽度
                                int height = loadedImage.getHeight() * width / loadedImage.getWidth();//比例缩放图片大小，比如屏幕宽度375，图片宽度750，那么你的图片高度也要设定图片高度的二分之一。

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        width, height);
                                imageView.setLayoutParams(params);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);//充满

                                imageView.setImageBitmap(loadedImage);
                            }

                        }
                );

                linearLayout_imgcontainer.addView(imageView);
            }

        // Only 0 shows the unliked icon, whereas like() treats only 1 as already liked.
        if (lightning.getHasPraise() == 0) {//未喜欢
            imageViewLike.setImageResource(R.mipmap.ic_unlike_lightning);
        } else {
            imageViewLike.setImageResource(R.mipmap.ic_like_lightning);
        }
    }

    /**
     * 喜欢
     */
    @OnClick(R.id.imageView_like)
    public void like() {
        if (ClickThrottle.isRapidClick()) return;//快速点击屏蔽

        //判断用户是否登录
        if (!MTApplication.hasToken()) {
            startActivity(new Intent(LightningDetailActivity.this, LoginPromptActivity.class));
        } else {
            if (lightning == null) return;//详情未到
            // The flag and count are changed locally and the icon is switched without waiting on
            // the request. For example, a praise count of 12 becomes 13 on liking and goes back to
            // 12 on unliking.
            int praise = lightning.getPraise();
            InteractionPresenter manager = new InteractionPresenter();

            //判断是否点过喜欢
            if (lightning.getHasPraise() != 1) {
                lightning.setHasPraise(1);
                manager.praise(MTApplication.token, "lightning", lightning.getId(), true);//执行点赞
                praise++;
                lightning.setPraise(praise);
                imageViewLike.setImageResource(R.mipmap.ic_like_lightning);
            } else {
                lightning.setHasPraise(0);
                manager.praise(MTApplication.token, "lightning", lightning.getId(), false);//执行取消赞
                praise--;
                lightning.setPraise(praise);
                imageViewLike.setImageResource(R.mipmap.ic_unlike_lightning);
            }
        }
    }

    /***
     * 倒计时
     *
     * @param lightning 惠火火
     */
    private void startCountdown(final LightningDetail lightning, final TextView textViewHasTime) {
        // Both times are parsed again on every call and every tick. The sale has ended when the
        // end is past, is upcoming when the start is ahead, and is running otherwise.
        long begintime = DateUtils.parseDate(lightning.getMarket_time()).getTime();
        long endtime = DateUtils.parseDate(lightning.getOffline_time()).getTime();
        long currentTime = System.currentTimeMillis();

        if (endtime < currentTime) {
            textViewHasTime.setText("已结束");
        } else {
            String title = "";
            long result = 0;

            if (begintime > currentTime) {
                title += "距离开始：";
                result = begintime - currentTime;
            }

            if (endtime >= currentTime && begintime <= currentTime) {
                title += "距离结束：";
                result = endtime - currentTime;
            }

            // For example, a result of 90061000 ms is 1 day + 1 h + 1 min + 1 s, which appends
            // 1天1时1分1秒 after the prefix.
            long day = result / (24 * 60 * 60 * 1000);
            title += day + "天";

            long hour = (result % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
            title += hour + "时";

            long minute = (result % (60 * 60 * 1000)) / (60 * 1000);
            title += minute + "分";

            long second = (result % (60 * 1000)) / 1000;
            title += second + "秒";
            textViewHasTime.setText(title);

            //取消掉上一次的倒计时
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            // The timer runs only for the time to the next boundary; when a pre-sale countdown
            // ends, the sale has just begun and onFinish shows it on sale, counting to its end.
            countDownTimer = new CountDownTimer(result, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick recomputes from the clock and the sale times with the same rules
                    // as above, rather than using millisUntilFinished.
                    long begintime1 = DateUtils.parseDate(lightning.getMarket_time()).getTime();
                    long endtime1 = DateUtils.parseDate(lightning.getOffline_time()).getTime();
                    long currentTime1 = System.currentTimeMillis();

                    String title1 = "";
                    long result = 0;

                    if (begintime1 > currentTime1) {
                        title1 += "距离开始：";
                        result = begintime1 - currentTime1;
                    }

                    if (endtime1 >= currentTime1 && begintime1 <= currentTime1) {
                        title1 += "距离结束：";
                        result = endtime1 - currentTime1;
                    }

                    long day = result / (24 * 60 * 60 * 1000);
                    title1 += day + "天";

                    long hour = (result % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
                    title1 += hour + "时";

                    long minute = (result % (60 * 60 * 1000)) / (60 * 1000);
                    title1 += minute + "分";

                    long second = (result % (60 * 1000)) / 1000;
                    title1 += second + "秒";

                    textViewHasTime.setText(title1);
                }

                @Override
                public void onFinish() {
                    // This text shows first. When the end is still ahead, populateViews calls
                    // startCountdown again, which replaces the text with the time left and starts
                    // a new timer.
                    textViewHasTime.setText("已结束");
                    if (DateUtils.parseDate(lightning.getOffline_time()).getTime() > System.currentTimeMillis())
                        populateViews();//开售
                }
            };
            countDownTimer.start();
        }
    }


    /**
     * 去购买
     */
    @OnClick(R.id.textView_buynow)
    public void gotoBuy() {
        if (ClickThrottle.isRapidClick()) return;//快速点击屏蔽

        //判断用户是否登录
        if (!MTApplication.hasToken()) {
            startActivity(new Intent(LightningDetailActivity.this, LoginPromptActivity.class));
        } else {
            //保存购买对象
            MTApplication.setLightningDetail(lightning);

            // The detail reaches BuyActivity through MTApplication, and the intent carries only
            // the type.
            Intent intent = new Intent(LightningDetailActivity.this, BuyActivity.class);
            intent.putExtra("type", BuyActivity.TYPE_LIGHTNING);//惠火火
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // Stops the ticks and onFinish, which would otherwise keep writing to views and
            // calling populateViews after the activity is destroyed.
            countDownTimer.cancel();
        }
    }
}
