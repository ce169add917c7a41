/*
 * Builds the account screen: a pull-to-zoom scroll view with a header (avatar, login or username,
 * cart and settings icons), a zoomable background, and rows that open account screens.
 * onCreateView inflates the four layouts and must run findViews before setupViews, since
 * setupViews uses the fields findViews fills. Each onStart reloads the user from cache, redraws
 * the header and integral count, and picks the cart icon; refreshData repeats the user part. Most
 * rows go through interceptIfNotLoggedIn, which opens the login prompt and stops the action when
 * there is no token.
 */
package com.dorrevik.mt.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.auth.UserPresenter;
import com.dorrevik.mt.presenter.event.MessageEvent;
import com.dorrevik.mt.presenter.model.user.User;
import com.dorrevik.mt.presenter.shopcart.ShopcartPresenter;
import com.dorrevik.mt.ui.activity.AccountSettingActivity;
import com.dorrevik.mt.ui.activity.AddManagerActivity;
import com.dorrevik.mt.ui.activity.ArchivesActivity;
import com.dorrevik.mt.ui.activity.LoginPromptActivity;
import com.dorrevik.mt.ui.activity.MTBaseActivity;
import com.dorrevik.mt.ui.activity.MyCouponActivity;
import com.dorrevik.mt.ui.activity.MyLikeActivity;
import com.dorrevik.mt.ui.activity.MyOrderActivity;
import com.dorrevik.mt.ui.activity.ShopcartActivity;
import com.dorrevik.mt.ui.activity.WebViewActivity;
import com.dorrevik.mt.ui.common.AppUrls;
import com.dorrevik.mt.ui.view.pulltozoomview.PullToZoomScrollViewEx;
import com.dorrevik.mt.ui.view.blur.BlurUtils;
import com.dorrevik.mt.ui.view.util.ScreenUtils;
import com.dorrevik.mt.util.LogUtils;
import com.dorrevik.mt.util.NavigationBarUtil;
import com.dorrevik.mt.util.StringUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 我的
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    /**
     * Root layout holding the pull-to-zoom view. Stays null until onCreateView runs, which
     * refreshData uses as its guard.
     */
    private View rootView;

    /**
     * Header, zoom background and scroll content are inflated separately and handed to
     * pullToZoomScrollView in setupViews.
     */
    private View headView;
    private View zoomView;
    private View contentView;

    // head
    private PullToZoomScrollViewEx pullToZoomScrollView;
    private ImageView headImage;// 头像
    private TextView loginText;// 登录
    private TextView usernameText;// 用户名
    private ImageView shopcartImage;// 购物车
    private ImageView settingsImage;// 设置

    // root
    private ImageView headBgImage;// 背景大图

    // content
    private RelativeLayout integralLayout;// 积分总数
    private TextView integralText;// 积分
    private RelativeLayout couponLayout;//我的优惠券
    private RelativeLayout myOrderLayout;//我的订单
    private RelativeLayout addLayout;//添加管理
    private RelativeLayout collectLayout;//收藏管理
    private RelativeLayout archivesLayout;//用户档案
    private RelativeLayout privacyLayout;//隐私条款
    private RelativeLayout aboutLayout;//关于

    /**
     * Current user, or null when there is no token or the cache has no user yet. Every header
     * update branches on it.
     */
    private User user;

    /**
     * Avatar and its blurred copy as last read from MTApplication.storage. loadHeadImages
     * overwrites both on each call for a logged-in user.
     */
    private Bitmap headBitmap;
    private Bitmap headBlurBitmap;

    private UserPresenter userPresenter;
    /**
     * Created lazily by updateShopcartIcon.
     */
    private ShopcartPresenter shopcartPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userPresenter = new UserPresenter();

        // All four layouts are inflated with no parent; the three parts are attached later through
        // pullToZoomScrollView.
        rootView = inflater.inflate(R.layout.fragment_mine, null);
        headView = inflater.inflate(R.layout.head_mine, null);
        zoomView = inflater.inflate(R.layout.bg_head_mine, null);
        contentView = inflater.inflate(R.layout.content_mine, null);

        // findViews must come first, because setupViews reads the fields it fills.
        findViews();
        setupViews();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Order matters: refreshUser sets user, which updateUserInfo then draws.
        refreshUser();

        updateUserInfo();

        updateShopcartIcon();
    }

    private void updateShopcartIcon() {
        if (shopcartPresenter == null) shopcartPresenter = new ShopcartPresenter();
        // A null or empty item list gives the plain cart icon; any item gives the full one.
        if (shopcartPresenter.getItems() != null && shopcartPresenter.getItems().size() > 0) {
            shopcartImage.setImageResource(R.mipmap.ic_shopcart_full);
        } else {
            shopcartImage.setImageResource(R.mipmap.ic_shopcart);
        }
    }

    private void refreshUser() {
        // With a token, the user comes from the cache only. On a cache miss the host activity
        // shows loading and a load starts while user stays null, so this pass draws the logged-out
        // header. The cast requires the host activity to be an MTBaseActivity.
        if (MTApplication.hasToken()) {
            user = userPresenter.getCachedUser(MTApplication.token);
            if (user == null) {
                ((MTBaseActivity) getActivity()).showLoading();
                userPresenter.loadUserInfo(MTApplication.token);
            }
        } else {
            // Without a token any previous user is dropped, so the header falls back to the
            // logged-out look.
            user = null;
        }
    }

    private void findViews() {
        // The scroll view comes from rootView and every other view from the part that holds it,
        // since the three parts are separate inflated trees.
        pullToZoomScrollView = (PullToZoomScrollViewEx) rootView.findViewById(R.id.pullToZoomScrollView);
        headImage = (ImageView) headView.findViewById(R.id.imageView_head);
        loginText = (TextView) headView.findViewById(R.id.textView_login);
        usernameText = (TextView) headView.findViewById(R.id.textView_username);
        shopcartImage = (ImageView) headView.findViewById(R.id.imageView_shopcart);
        settingsImage = (ImageView) headView.findViewById(R.id.imageView_settings);

        headBgImage = (ImageView) zoomView.findViewById(R.id.imageView_headbg);

        integralLayout = (RelativeLayout) contentView.findViewById(R.id.relativeLayout_integral);
        integralText = (TextView) contentView.findViewById(R.id.textView_integral);
        couponLayout = (RelativeLayout) contentView.findViewById(R.id.relativeLayout_coupon);
        myOrderLayout = (RelativeLayout) contentView.findViewById(R.id.relativeLayout_myorder);
        addLayout = (RelativeLayout) contentView.findViewById(R.id.relativeLayout_add);
        collectLayout = (RelativeLayout) contentView.findViewById(R.id.relativeLayout_collect);
        archivesLayout = (RelativeLayout) contentView.findViewById(R.id.relativeLayout_archives);
        privacyLayout = (RelativeLayout) contentView.findViewById(R.id.relativeLayout_privacy);
        aboutLayout = (RelativeLayout) contentView.findViewById(R.id.relativeLayout_about);
    }

    private void setupViews() {
        // Only when the device has no navigation bar are the cart and settings icons moved. On
        // Lollipop and later their top margin becomes the status bar height; below it the margin
        // becomes zero. With a navigation bar the layout's own margins stay.
        if (!NavigationBarUtil.hasNavigationBar(getActivity())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shopcartImage.getLayoutParams();
                params.topMargin = ScreenUtils.getStatusBarHeight(getActivity());
                shopcartImage.setLayoutParams(params);

                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) settingsImage.getLayoutParams();
                params2.topMargin = ScreenUtils.getStatusBarHeight(getActivity());
                settingsImage.setLayoutParams(params2);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shopcartImage.getLayoutParams();
                params.topMargin = 0;
                shopcartImage.setLayoutParams(params);

                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) settingsImage.getLayoutParams();
                params2.topMargin = 0;
                settingsImage.setLayoutParams(params2);
            }
        }

        pullToZoomScrollView.setHeaderView(headView);
        pullToZoomScrollView.setZoomView(zoomView);
        pullToZoomScrollView.setScrollContentView(contentView);

        pullToZoomScrollView.setParallax(false);

        // 设置 ZoomView 的大小
        // 获取当前设备的宽度
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // ZoomView 的高度为屏幕宽度的 53.3%
        float scale = 53.3F;
        // 根据设置好的比例与屏幕宽度得到 ZoomView 高度
        int headerHeight = (int) (scale * (screenWidth / 100F));
        // Width matches the screen, so the header keeps the width-to-height ratio on any device.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(screenWidth, headerHeight);
        pullToZoomScrollView.setHeaderLayoutParams(headerParams);

        headImage.setOnClickListener(this);
        loginText.setOnClickListener(this);
        usernameText.setOnClickListener(this);
        shopcartImage.setOnClickListener(this);
        settingsImage.setOnClickListener(this);
        integralLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        myOrderLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        archivesLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);

        // Replaces the fragment-wide listener set above for the cart icon, so a tap opens
        // ShopcartActivity without a login check.
        shopcartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ShopcartActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    private void updateUserInfo() {
        // Logged out: default avatar and background, login text shown, username and settings
        // hidden, integral shown as 0.
        if (user == null) {
            headImage.setImageResource(R.mipmap.defult_head);
            headBgImage.setImageResource(R.mipmap.defult_head_bg);
            loginText.setVisibility(View.VISIBLE);
            usernameText.setVisibility(View.INVISIBLE);
            settingsImage.setVisibility(View.INVISIBLE);
            integralText.setText("0");
        } else {
            settingsImage.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.INVISIBLE);
            usernameText.setVisibility(View.VISIBLE);

            // Nickname wins over mobile. If both are empty, the username text keeps whatever it
            // held before.
            if (!StringUtil.isEmpty(user.getNickname())) {
                usernameText.setText(user.getNickname());
            } else if (!StringUtil.isEmpty(user.getMobile())) {
                usernameText.setText(user.getMobile());
            }
            integralText.setText(String.valueOf(user.getIntegral()));

            updateHeadImages();
        }
    }

    private void updateHeadImages() {
        // Storage is read first. On a first download headBitmap is still null here, so the
        // defaults show; the downloaded images appear only on a later call, after the background
        // thread has stored them.
        loadHeadImages();
        if (headBitmap != null) {
            headImage.setImageBitmap(headBitmap);
        } else {
            headImage.setImageResource(R.mipmap.defult_head);
        }
        if (headBlurBitmap != null) {
            headBgImage.setImageBitmap(headBlurBitmap);
        } else {
            headBgImage.setImageResource(R.mipmap.defult_head_bg);
        }
    }

    private void loadHeadImages() {
        if (user != null) {
            // Both keys are read every time, so a stored avatar skips the download. A download
            // starts only when no avatar is stored and the user has an image path.
            headBitmap = MTApplication.storage.getBitmap("cache_key_headimg");
            headBlurBitmap = MTApplication.storage.getBitmap("cache_key_headblurimg");
            if (headBitmap == null && user.getHimg() != null) {
                MTApplication.imageLoader.loadImage(ImageUrlBuilder.resolveUrl(user.getHimg()), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                        if (bitmap != null) {
                            // A mutable RGB_565 copy is made in the callback before the worker
                            // starts, so the blur works on its own bitmap while the original is
                            // stored unchanged.
                            final Bitmap blurSource = bitmap.copy(Bitmap.Config.RGB_565, true);
                            // Storage writes and the blur run on a new thread. The event carrying
                            // the blur key is posted only after both bitmaps are stored.
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    MTApplication.storage.putBitmap("cache_key_headimg", bitmap);
                                    MTApplication.storage.putBitmap("cache_key_headblurimg", BlurUtils.blur(blurSource, 40, false));
                                    MTApplication.eventBus.post(new MessageEvent("", "cache_key_headblurimg"));
                                }
                            }.start();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each case opens its screen only after interceptIfNotLoggedIn returns false, except
        // privacy and about, which open without a login.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.imageView_head:// 头像
                if (interceptIfNotLoggedIn()) {
                    break;
                }

                intent = new Intent(getActivity(), AccountSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.imageView_shopcart:// 购物车
                if (interceptIfNotLoggedIn()) {
                    break;
                }

                intent = new Intent(getActivity(), ShopcartActivity.class);
                getActivity().startActivity(intent);
                break;

            // With no token this opens the login prompt; with a token the tap does nothing.
            case R.id.textView_login:// 登录
                if (interceptIfNotLoggedIn()) {
                    break;
                }
                break;
            case R.id.textView_username: // 用户名
                if (interceptIfNotLoggedIn()) {
                    break;
                }

                intent = new Intent(getActivity(), AccountSettingActivity.class);
                startActivity(intent);
                break;

            // As with the login text, the login prompt is the only thing this row can open.
            case R.id.relativeLayout_integral:// 积分总数
                if (interceptIfNotLoggedIn()) {
                    break;
                }
                break;
            case R.id.relativeLayout_coupon:// 我的优惠券
                if (interceptIfNotLoggedIn()) {
                    break;
                }

                intent = new Intent(getActivity(), MyCouponActivity.class);
                startActivity(intent);
                break;
            case R.id.relativeLayout_myorder:// 我的订单
                if (interceptIfNotLoggedIn()) {
                    break;
                }

                intent = new Intent(getActivity(), MyOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.relativeLayout_add:// 添加管理
                if (interceptIfNotLoggedIn()) {
                    break;
                }

                intent = new Intent(getActivity(), AddManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.relativeLayout_collect:// 收藏管理
                if (interceptIfNotLoggedIn()) {
                    break;
                }

                intent = new Intent(getActivity(), MyLikeActivity.class);
                startActivity(intent);
                break;

            case R.id.relativeLayout_archives:// 用户档案
                if (interceptIfNotLoggedIn()) {
                    break;
                }

                intent = new Intent(getActivity(), ArchivesActivity.class);
                startActivity(intent);
                break;

            case R.id.relativeLayout_privacy:// 隐私条款
                // Both web pages pass a title and a URL extra to WebViewActivity.
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", "隐私条款");
                intent.putExtra("url", AppUrls.policyUrl);
                startActivity(intent);
                break;
            case R.id.relativeLayout_about:// 关于
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", "关于示例");
                intent.putExtra("url", AppUrls.aboutUrl);
                startActivity(intent);
                break;

            case R.id.imageView_settings:// 设置
                if (interceptIfNotLoggedIn()) {
                    break;
                }

                intent = new Intent(getActivity(), AccountSettingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private boolean interceptIfNotLoggedIn() {
        // Returns true and opens the login prompt when there is no token. Otherwise returns false
        // with no side effect.
        boolean isNotLoggedIn = false;
        if (!MTApplication.hasToken()) {
            isNotLoggedIn = true;
            startLoginPrompt();
        }
        return isNotLoggedIn;
    }

    /**
     * Started from the host activity rather than from the fragment.
     */
    private void startLoginPrompt() {
        Intent intent = new Intent(getActivity(), LoginPromptActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Skips work until onCreateView has run, since updateUserInfo needs the views. Unlike onStart,
     * it leaves the cart icon alone.
     */
    public void refreshData() {
        LogUtils.log("refreshData-------1");
        if (rootView == null) {
            return;
        }
        refreshUser();
        updateUserInfo();
    }
}
