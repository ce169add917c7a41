/*
 * Builds the home screen from a single banner object that can hold a gift box, a lightning section
 * and a box section. onStart calls loadBanner, which asks NewbannerPresenter for a banner only
 * while none is held and shows the host's loading indicator. The result is handed in through the
 * public setBanner, which stores it and fills each section that is present. Holding the banner
 * lets a recreated view be refilled without a new request. The lightning countdown runs on one
 * shared CountDownTimer that is replaced on each fill and canceled in onDestroy.
 */
package com.dorrevik.mt.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.util.ClickThrottle;
import com.dorrevik.mt.util.DateUtils;
import com.dorrevik.mt.util.NavigationBarUtil;
import com.dorrevik.mt.util.StringUtil;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.favor.InteractionPresenter;
import com.dorrevik.mt.presenter.newbanner.NewbannerPresenter;
import com.dorrevik.mt.presenter.model.articles.Daily;
import com.dorrevik.mt.presenter.model.box.BoxDetail;
import com.dorrevik.mt.presenter.model.giftbox.Giftbox;
import com.dorrevik.mt.presenter.model.lightning.LightningDetail;
import com.dorrevik.mt.presenter.model.newbanner.Newbanner;
import com.dorrevik.mt.ui.activity.BoxDetail3Activity;
import com.dorrevik.mt.ui.activity.GiftBoxActivity;
import com.dorrevik.mt.ui.activity.LightningDetail3Activity;
import com.dorrevik.mt.ui.activity.LoginPromptActivity;
import com.dorrevik.mt.ui.activity.MTBaseActivity;
import com.dorrevik.mt.ui.activity.Main3Activity;
import com.dorrevik.mt.ui.view.util.ScreenUtils;

import java.text.DecimalFormat;

public class HomeFragment extends Fragment {

    private View rootView;

    private TextView adaptiveText;
    private ImageView menuButton;

    private RelativeLayout dailyLayout;
    private ImageView dailyImage;
    private TextView dailyTitle;
    private RelativeLayout giftboxLayout;
    private ImageView giftboxImage;
    private TextView giftboxTitle;
    private LinearLayout lightningLayout;
    private ImageView lightningImage;
    private TextView lightningTime;
    private TextView lightningPrice;
    private LinearLayout boxLayout;
    private TextView boxTitle;
    private ImageView boxImage;
    private TextView boxForeword;
    private TextView boxLikeCount;
    private ImageView boxCollectButton;

    private NewbannerPresenter homePresenter;
    /**
     * The last banner passed to setBanner. Once it is set, loadBanner sends no further request and
     * onCreateView refills a new view from it.
     */
    private Newbanner banner;
    /**
     * At most one timer is kept. updateCountdown cancels the previous one before starting another,
     * and onDestroy cancels the last one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, null);

        // The views must be looked up before setupHeader and setBanner use them.
        initViews();
        setupHeader();
        // A recreated view is filled from the banner already held, since loadBanner then skips
        // the request.
        if (banner != null) {
            setBanner(banner);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, but a request is sent only while no banner is held.
        loadBanner();
        refreshOnStart();
    }

    private void initViews() {
        adaptiveText = (TextView) rootView.findViewById(R.id.textView_adaptive);
        menuButton = (ImageView) rootView.findViewById(R.id.imageView_menu);

        dailyLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_daliy);
        dailyImage = (ImageView) rootView.findViewById(R.id.imageView_daily);
        dailyTitle = (TextView) rootView.findViewById(R.id.textView_daily);
        giftboxLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_giftbox);
        giftboxImage = (ImageView) rootView.findViewById(R.id.imageView_giftbox);
        giftboxTitle = (TextView) rootView.findViewById(R.id.textView_giftbox);
        lightningLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_lightning);
        lightningImage = (ImageView) rootView.findViewById(R.id.imageView_lightning_cover);
        lightningTime = (TextView) rootView.findViewById(R.id.textView_lightning_time);
        lightningPrice = (TextView) rootView.findViewById(R.id.textView_light_price);
        boxLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_box);
        boxTitle = (TextView) rootView.findViewById(R.id.textView_box_title);
        boxImage = (ImageView) rootView.findViewById(R.id.imageView_box_cover);
        boxForeword = (TextView) rootView.findViewById(R.id.textView_box_foreword);
        boxLikeCount = (TextView) rootView.findViewById(R.id.textView_box_likecount);
        boxCollectButton = (ImageView) rootView.findViewById(R.id.imageView_box_collect);
    }

    private void setupHeader() {
        //  Adaptive bar
        if (!NavigationBarUtil.hasNavigationBar(getActivity())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adaptiveText.getLayoutParams();
                params.height = ScreenUtils.getStatusBarHeight(getActivity());
                adaptiveText.setLayoutParams(params);
                adaptiveText.setVisibility(View.VISIBLE);
            } else {
                adaptiveText.setVisibility(View.GONE);
            }
        }

        //  Menu button
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main3Activity) getActivity()).showMenu();
            }
        });
    }

    private void initPresenter() {
        if (homePresenter == null) {
            homePresenter = new NewbannerPresenter();
        }
    }

    private void loadBanner() {
        if (banner == null) {
            initPresenter();
            if (getActivity() != null) {
                ((MTBaseActivity) getActivity()).showLoading();
            }
            homePresenter.loadNewbanner(MTApplication.token);
        }
    }

    private void refreshOnStart() {

    }

    public void setDaily(Daily daily) {

    }

    public void setBanner(Newbanner newbanner) {
        // A null banner is ignored, leaving any earlier content and the stored banner in place.
        // Each section below is filled and made visible only when the banner carries it. Absent
        // sections keep whatever visibility the layout gives them.
        if (newbanner != null) {
            banner = newbanner;

            final Giftbox giftbox = newbanner.getGiftbox();
            if (giftbox != null) {
                giftboxTitle.setText(giftbox.getTitle());
                if (!StringUtil.isEmpty(giftbox.getCover_img())) {
                    MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(giftbox.getCover_img()),
                            giftboxImage);
                }
                giftboxLayout.setVisibility(View.VISIBLE);
                giftboxLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), GiftBoxActivity.class);
                        // The id is held as a string and parsed to int here, so a non-numeric id
                        // throws when the section is tapped.
                        intent.putExtra("giftboxId", Integer.parseInt(giftbox.getId()));
                        getActivity().startActivity(intent);
                    }
                });
            }
            final LightningDetail lightning = newbanner.getLightning();
            if (lightning != null) {
                if (!StringUtil.isEmpty(lightning.getCover_img())) {
                    MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(lightning.getBanner_img()),
                            lightningImage);
                }
                // Shows the remaining time and starts the shared timer that keeps it current.
                updateCountdown(lightning, lightningTime);
                // The price string is in hundredths. For example, "1999" shows as 19.99元 and "2900"
                // as 29元.
                String price = new DecimalFormat("0.##").format(Integer.parseInt(lightning.getPrice()) / 100.0);
                lightningPrice.setText(price + "元");
                lightningLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LightningDetail3Activity.class);
                        intent.putExtra("lingtningId", lightning.getId());
                        getActivity().startActivity(intent);
                    }
                });
                lightningLayout.setVisibility(View.VISIBLE);
            }
            final BoxDetail box = newbanner.getBox();
            if (box != null) {
                boxTitle.setText(box.getName());
                if (!StringUtil.isEmpty(box.getCover_img())) {
                    MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(box.getCover_img()),
                            boxImage);
                }
                boxForeword.setText(box.getForeword());
                boxLikeCount.setText(String.valueOf(box.getPraise()));
                boxCollectButton.setVisibility(View.INVISIBLE);
                boxCollectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MTBaseActivity) getActivity()).showToast("收藏");
                    }
                });
                // A hasPraise of 0 selects the unliked icon, and any other value selects the liked
                // one. setCompoundDrawables draws nothing unless the drawable has bounds, hence
                // setBounds at its minimum size.
                if (box.getHasPraise() == 0) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_like);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    boxLikeCount.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_liked);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    boxLikeCount.setCompoundDrawables(drawable, null, null, null);
                }
                boxLikeCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps that ClickThrottle flags as rapid are dropped. Without a token, the
                        // user is sent to the login prompt instead.
                        if (!ClickThrottle.isRapidClick()) {
                            if (!MTApplication.hasToken()) {
                                Intent intent = new Intent(getActivity(), LoginPromptActivity.class);
                                getActivity().startActivity(intent);
                            } else {
                                // The icon, count and hasPraise flag are flipped locally right
                                // after the request is sent, without waiting for its result. For
                                // example, a box with praise 5 and hasPraise 0 sends a like, shows
                                // 6 and becomes liked; tapping again sends an unlike and shows 5.
                                if (box.getHasPraise() == 0) {
                                    new InteractionPresenter().praise(MTApplication.token, "box", box.getId(),
                                            true);
                                    box.setHasPraise(0);
                                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_liked);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    boxLikeCount.setCompoundDrawables(drawable, null, null, null);
                                    int praiseCount = box.getPraise() + 1;
                                    box.setPraise(praiseCount);
                                    box.setHasPraise(1);
                                } else {
                                    new InteractionPresenter().praise(MTApplication.token, "box", box.getId(),
                                            false);
                                    box.setHasPraise(1);
                                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_like);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    boxLikeCount.setCompoundDrawables(drawable, null, null, null);
                                    int praiseCount = box.getPraise() - 1;
                                    // The count is floored at 0, so an unlike never shows a
                                    // negative number.
                                    if (praiseCount < 0) {
                                        praiseCount = 0;
                                    }
                                    box.setPraise(praiseCount);
                                    box.setHasPraise(0);
                                }
                                // The box object keeps the new count and flag, so the next tap
                                // starts from the updated state.
                                boxLikeCount.setText(String.valueOf(box.getPraise()));
                            }
                        }
                    }
                });
                boxLayout.setVisibility(View.VISIBLE);
                boxLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BoxDetail3Activity.class);
                        intent.putExtra("BoxId", box.getId());
                        getActivity().startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Shows 已结束 once offline_time has passed and 暂未开始 before market_time. Otherwise it shows the
     * time left as days, hours, minutes and seconds, refreshed each second by a new
     * CountDownTimer. Both times come from DateUtils.parseDate.
     */
    private void updateCountdown(final LightningDetail lightning, final TextView countdownText) {
        long startTime = DateUtils.parseDate(lightning.getMarket_time()).getTime();
        long endTime = DateUtils.parseDate(lightning.getOffline_time()).getTime();
        long currentTime = System.currentTimeMillis();

        if (endTime < currentTime) {
            countdownText.setText("已结束");
        } else if (startTime > currentTime) {
            countdownText.setText("暂未开始");
        } else {
            long millis;
            if (endTime < currentTime || startTime > currentTime) {
                millis = 0;
            } else {
                millis = endTime - currentTime;
            }
            // Splits the remaining milliseconds into whole units, dropping any remainder. For
            // 93,784,000 ms this gives 1 day (86,400,000). The remaining 7,384,000 ms gives 2
            // hours, then 184,000 ms gives 3 minutes and 4,000 ms gives 4 seconds, shown as
            // 1天2时3分4秒.
            long day = millis / 86400000;
            long hour = (millis % 86400000) / 3600000;
            long minute = (millis % 3600000) / 60000;
            long second = (millis % 60000) / 1000;
            String countdown = "";
            countdown += (day + "天");
            countdown += (hour + "时");
            countdown += (minute + "分");
            countdown += (second + "秒");
            countdownText.setText(countdown);
            // Cancels any timer left from an earlier setBanner, so two timers never write to the
            // same text.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Runs for the remaining time with one-second ticks. Each tick reads the clock and
            // reparses both dates instead of using millisUntilFinished, so the text follows the
            // wall clock.
            countDownTimer = new CountDownTimer(millis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long startTime = DateUtils.parseDate(lightning.getMarket_time()).getTime();
                    long endTime = DateUtils.parseDate(lightning.getOffline_time()).getTime();
                    long currentTime = System.currentTimeMillis();

                    long millis;
                    // Once the clock falls outside the market_time to offline_time window, the
                    // text shows zeros rather than a negative time.
                    if (endTime < currentTime || startTime > currentTime) {
                        millis = 0;
                    } else {
                        millis = endTime - currentTime;
                    }
                    long day = millis / 86400000;
                    long hour = (millis % 86400000) / 3600000;
                    long minute = (millis % 3600000) / 60000;
                    long second = (millis % 60000) / 1000;
                    String countdown = "";
                    countdown += (day + "天");
                    countdown += (hour + "时");
                    countdown += (minute + "分");
                    countdown += (second + "秒");
                    countdownText.setText(countdown);
                }

                @Override
                public void onFinish() {
                    // When the timer runs out, the section shows the same ended text as an already
                    // expired one.
                    countdownText.setText("已结束");
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks so they no longer write to this fragment's views after it is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
