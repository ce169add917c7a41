/*
 * Offers sign-up, WeChat login or closing. The WeChat login is a chain of events handled on the
 * main thread. After weixinLogin, returning to onResume fetches an access token, the
 * WeixinGetIdEvent triggers the third-party login, and the UserInfoEvent checks whether the avatar
 * or nickname is missing. If either is, the WeChat profile is fetched and the missing field is
 * set; each setter's MessageEvent leads to the next step, and finally to a reload of the user
 * info. The screen finishes once the reloaded profile has both fields, or when WeChat returns no
 * nickname.
 */
package com.dorrevik.mt.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.auth.UserPresenter;
import com.dorrevik.mt.presenter.event.MessageEvent;
import com.dorrevik.mt.presenter.event.user.UserInfoEvent;
import com.dorrevik.mt.presenter.event.weixin.WeixinGetIdEvent;
import com.dorrevik.mt.presenter.event.weixin.WeixinGetInfoEvent;
import com.dorrevik.mt.presenter.weixin.WeixinAuthPresenter;
import com.dorrevik.mt.util.LogUtils;
import com.dorrevik.mt.util.StringUtil;
import com.dorrevik.mt.util.WeChatApiHelper;

public class LoginPromptActivity extends MTBaseActivity {


    private WeixinAuthPresenter weixinPresenter;
    private UserPresenter loginPresenter;
    /**
     * A value of 1 marks that a WeChat login is in progress, so onResume and the UserInfoEvent
     * handler follow the WeChat chain. Otherwise a user-info response just closes the screen.
     */
    private int loginType = 0;
    private boolean pending = false;

    /**
     * These two flags are recomputed from each UserInfoEvent and cleared by the matching setter
     * responses. They decide which profile field to set next.
     */
    private boolean needHeadImg = false;
    private boolean needNickname = false;
    private String headImgUrl = null;


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginprompt);
        ButterKnife.inject(this);
        weixinPresenter = new WeixinAuthPresenter();
        loginPresenter = new UserPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        pending = false;
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after super.onResume has registered the activity with the event bus, so the
        // token response that follows can reach this screen after it returns from the WeChat auth
        // flow.
        checkWeixinLogin();
    }

    private void checkWeixinLogin() {
        if (loginType == 1) {
            if (!StringUtil.isEmpty(WeChatApiHelper.token)) {
                showLoading();
                weixinPresenter.fetchAccessToken();
            }
        }
    }

    public void onEventMainThread(WeixinGetIdEvent event) {
        loginPresenter.thirdPartyLogin(event.getOpenid(), event.getUnionid(), event.getAccess_token());
    }

    public void onEventMainThread(UserInfoEvent event) {
        // The flags are taken from the server's profile. A reload after the setters therefore ends
        // the chain once both fields are present.
        if (loginType == 1) {
            needHeadImg = false;
            needNickname = false;
            if (StringUtil.isEmpty(event.getUser().getHimg())) {
                needHeadImg = true;
            }
            if (StringUtil.isEmpty(event.getUser().getNickname())) {
                needNickname = true;
            }

            if (needHeadImg || needNickname) {
                weixinPresenter.fetchUserInfo();
            } else {
                hideLoading();
                finish();
            }
        } else {
            hideLoading();
            finish();
        }
    }

    /**
     * This overrides the base handler without calling it, so MessageEvents here never hide the
     * loading dialog or show a toast. The chain keeps the dialog up until it finishes.
     */
    @Override
    public void onEventMainThread(MessageEvent event) {
        if (event.getTag().equals("setNickName")) {
            // When both fields were missing, the nickname is set first and the avatar second. The
            // final reload happens only after the last setter's response.
            if (needHeadImg) {
                loginPresenter.setHeadImg(MTApplication.token, headImgUrl);
            } else {
                loginPresenter.loadUserInfo(MTApplication.token);
            }
            needNickname = false;
        } else if (event.getTag().equals("setHeadImg")) {
            loginPresenter.loadUserInfo(MTApplication.token);
            needHeadImg = false;
        }
    }

    public void onEventMainThread(WeixinGetInfoEvent event) {
        if (!StringUtil.isEmpty(event.getNickname())) {
            LogUtils.log("昵称 ：" + event.getNickname());
            LogUtils.log("头像 ：" + event.getHeadimgurl());
            // Stored because the avatar may be set later, from the MessageEvent handler, after the
            // nickname response arrives.
            headImgUrl = event.getHeadimgurl();
            if (needNickname) {
                pending = false;
                loginPresenter.setNickName(MTApplication.token, event.getNickname());
            } else if (needHeadImg) {
                loginPresenter.setHeadImg(MTApplication.token, headImgUrl);
            }
        } else {
            hideLoading();
            finish();
        }
    }


    @OnClick(R.id.textView_regandlogin)
    public void gotoRegAndLogin() {
        Intent intent = new Intent(this, RegLoginActivity.class);
        startActivity(intent);
        // The prompt closes itself, so returning from the sign-up screen skips it.
        finish();
    }

    @OnClick(R.id.imageView_close)
    public void close() {
        finish();
    }

    @OnClick(R.id.imageView_weixin)
    public void weixinLogin() {
        loginType = 1;
        weixinPresenter.sendWeixinAuth(this);
    }

    @OnClick(R.id.imageView_weibo)
    public void weiboLogin() {
        loginType = 1;
        showToast("暂未开放");
    }
}
