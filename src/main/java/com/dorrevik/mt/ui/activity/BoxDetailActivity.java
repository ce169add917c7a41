/*
 * Shows one box's details, with the id read from the "BoxId" extra, and lets the user like, share
 * or buy it. onStart takes the detail from the presenter's cache, or else requests it; in that
 * case the BoxDetailEvent handler stores the result. Both paths end in bindData. bindData fills
 * the views, divides the prices by 100, sets up the card ViewPager, and disables buying when the
 * box is offline or not yet on sale. The suspension bar and detail view are hidden in onCreate and
 * only become visible once bindData runs with a non-null detail. like() changes boxDetail and the
 * icon right away while it sends the praise request, and gotoBuy hands boxDetail to BuyActivity
 * through MTApplication.
 */
package com.dorrevik.mt.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.util.ClickThrottle;
import com.dorrevik.mt.util.DateUtils;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.box.BoxPresenter;
import com.dorrevik.mt.presenter.event.box.BoxDetailEvent;
import com.dorrevik.mt.presenter.event.share.ShareUrlEvent;
import com.dorrevik.mt.presenter.favor.InteractionPresenter;
import com.dorrevik.mt.presenter.share.SharePresenter;
import com.dorrevik.mt.presenter.model.box.BoxDetail;
import com.dorrevik.mt.ui.adapter.MTCardAdapter;
import com.dorrevik.mt.ui.view.popupwindow.SharePopupWindow;
import com.dorrevik.mt.ui.view.util.DensityUtils;

import java.text.DecimalFormat;

public class BoxDetailActivity extends MTBaseActivity {

    @InjectView(R.id.imageView_cover)
    ImageView imageView_cover;
    @InjectView(R.id.textView_name)
    TextView textView_name;
    @InjectView(R.id.textView_price)
    TextView textView_price;
    @InjectView(R.id.textView_price2)
    TextView textView_price2;
    @InjectView(R.id.textView_foreword)
    TextView textView_foreword;
    @InjectView(R.id.relativeLayout_suspension)
    RelativeLayout relativeLayout_suspension;
    @InjectView(R.id.view_detail)
    View view_detail;
    @InjectView(R.id.textView_buynow)
    TextView textView_buynow;
    @InjectView(R.id.imageView_like)
    ImageView imageViewLike;

    /**
     * Not injected; onCreate looks it up by hand after ButterKnife.inject.
     */
    private ViewPager viewPager;

    private String boxId;
    private BoxPresenter presenter;
    private BoxDetail boxDetail;
    /**
     * Both prices are in yuan after bindData divides the raw values by 100.
     */
    private double titlePrice;
    private double price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boxdetail);
        ButterKnife.inject(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Must match the extra key that BoxActivity puts on its Intent.
        boxId = getIntent().getStringExtra("BoxId");
        presenter = new BoxPresenter();
        // These views stay hidden until bindData has a detail to show, so an empty layout never
        // appears.
        relativeLayout_suspension.setVisibility(View.INVISIBLE);
        view_detail.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onStart() {
        // 先取缓存，没有再请求
        boxDetail = presenter.getCachedBoxDetail(boxId, "");
        super.onStart();
        if (boxDetail != null) {
            bindData();
        } else {
            showLoading();
            requestBoxDetail();
        }
    }

    private void bindData() {
        // With a null detail nothing is bound, and the views stay invisible.
        if (boxDetail != null) {
            relativeLayout_suspension.setVisibility(View.VISIBLE);
            view_detail.setVisibility(View.VISIBLE);
            MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(boxDetail.getCover_img()), imageView_cover,MTApplication.getDisplayImageOptions());
            textView_name.setText(boxDetail.getName());
            textView_foreword.setText(boxDetail.getForeword());

            // 价格单位为分
            titlePrice = Double.parseDouble(boxDetail.getTitle_price());
            // Example: a title_price of "1990" parses to 1990.0 and becomes 19.9 here. A null or
            // non-numeric string makes parseDouble throw.
            titlePrice /= 100;
            price = Double.parseDouble(boxDetail.getPrice());
            price /= 100;

            // The pattern is chosen from price alone but is applied to titlePrice as well. "0.00"
            // turns 0.5 into "0.50", while "###.00" has no minimum integer digit and would give
            // ".50". A price of 19.9 formats as "19.90".
            DecimalFormat df;
            // 一元以下保留个位的0
            if (price<=1.0){
                df = new DecimalFormat("0.00");
            }else {
                df = new DecimalFormat("###.00");
            }

            textView_price.setText(df.format(titlePrice));
            textView_price2.setText("￥" + df.format(price));
            // Turning off clipping and using a -42dp page margin lets neighbouring cards overlap
            // and show beside the current one. The offscreen limit keeps three pages on each side
            // alive.
            viewPager.setClipChildren(false);
            viewPager.setOffscreenPageLimit(3);
            viewPager.setPageMargin(DensityUtils.dpToPx(BoxDetailActivity.this, -42));
            viewPager.setAdapter(new MTCardAdapter(BoxDetailActivity.this, boxDetail.getCards()));

            // 已下架或未开售时不能购买
            long offlineTimeStamp = DateUtils.parseDate(boxDetail.getOffline_time()).getTime();
            // A time of 0 or later that is at or before now means sold out. The label then shows
            // titlePrice instead of price, and the buy button is greyed out and disabled.
            if (offlineTimeStamp >= 0 && offlineTimeStamp <= System.currentTimeMillis()) {
                textView_price2.setText("￥" + df.format(titlePrice) + "（已售罄）");
                textView_buynow.setBackgroundResource(R.drawable.bg_rounded_gray);
                textView_buynow.setEnabled(false);
            }

            long marketTimeStamp = DateUtils.parseDate(boxDetail.getMarket_time()).getTime();
            // This check runs after the offline one, so when both hold, the "not yet on sale" text
            // replaces the "sold out" text.
            if (marketTimeStamp > System.currentTimeMillis()) {
                textView_price2.setText("￥" + df.format(titlePrice) + "（未开售）");
                textView_buynow.setBackgroundResource(R.drawable.bg_rounded_gray);
                textView_buynow.setEnabled(false);
            }
            // Only 0 shows the unliked icon; any other value shows the liked one.
            if (boxDetail.getHasPraise() == 0) {
                imageViewLike.setImageResource(R.mipmap.ic_unlike_lightning);
            } else {
                imageViewLike.setImageResource(R.mipmap.ic_like_lightning);
            }
        }
    }


    @OnClick(R.id.imageView_like)
    public void like() {
        // The throttle is checked before the login check, so a rapid repeat tap is dropped even
        // when the user is logged out.
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        if (!MTApplication.hasToken()) {
            startActivity(new Intent(this, LoginPromptActivity.class));
            return;
        }

        // The like state and the count change locally at once, without waiting for the praise
        // request. Any hasPraise value other than 1 is treated as not liked, so a tap likes the
        // box.
        int praiseCount = boxDetail.getPraise();
        InteractionPresenter praisePresenter = new InteractionPresenter();
        if (boxDetail.getHasPraise() != 1) {
            boxDetail.setHasPraise(1);
            praisePresenter.praise(MTApplication.token, "box", boxDetail.getId(), true);
            praiseCount++;
            boxDetail.setPraise(praiseCount);
            imageViewLike.setImageResource(R.mipmap.ic_like_lightning);
        } else {
            boxDetail.setHasPraise(0);
            praisePresenter.praise(MTApplication.token, "box", boxDetail.getId(), false);
            praiseCount--;
            boxDetail.setPraise(praiseCount);
            imageViewLike.setImageResource(R.mipmap.ic_unlike_lightning);
        }
    }

    @OnClick(R.id.imageView_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.imageView_share)
    public void share() {
        SharePresenter sharePresenter = new SharePresenter();
        showLoading();
        sharePresenter.fetchShareUrl(MTApplication.token, "box", boxId);
    }

    public void onEventMainThread(ShareUrlEvent event) {
        // The share text comes from the box, so there is nothing to share until it has loaded.
        if (boxDetail == null) {
            hideLoading();
            return;
        }
        //分享url
        imageView_cover.setDrawingCacheEnabled(true);
        Bitmap drawingCache = imageView_cover.getDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(drawingCache);
        imageView_cover.setDrawingCacheEnabled(false);

        hideLoading();
        String title = boxDetail.getTitle();
        String des = boxDetail.getForeword();
        String url = event.getShareUrl().getUrl();
        SharePopupWindow popupWindow = new SharePopupWindow(BoxDetailActivity.this, title, des, url, bitmap);
        popupWindow.show(imageView_cover);
    }

    @OnClick(R.id.textView_buynow)
    public void gotoBuy() {
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        if (!MTApplication.hasToken()) {
            startActivity(new Intent(BoxDetailActivity.this, LoginPromptActivity.class));
            return;
        }
        // BuyActivity gets the detail through MTApplication rather than an Intent extra.
        MTApplication.setBoxDetail(boxDetail);
        startActivity(new Intent(BoxDetailActivity.this, BuyActivity.class));
    }

    private void requestBoxDetail() {
        showLoading();
        presenter.getBoxDetail(MTApplication.token, boxId, "");
    }

    /**
     * bindData does nothing if the event carries a null detail, so the views then stay hidden.
     */
    public void onEventMainThread(BoxDetailEvent event) {
        hideLoading();
        boxDetail = event.getBoxDetail();
        bindData();
    }

}
