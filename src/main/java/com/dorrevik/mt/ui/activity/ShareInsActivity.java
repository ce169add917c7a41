/*
 * Shows the signed-in user's coupon code with a tip and lets the user share a link carrying that
 * code to WeChat in two ways. onCreate looks up the cached user for the current token. onStart
 * then either finishes when there is no user, or fills the views and builds the share content that
 * both share handlers reuse.
 */
package com.dorrevik.mt.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.util.ClickThrottle;
import com.dorrevik.mt.util.WeChatShareHelper;
import com.dorrevik.mt.presenter.model.user.User;
import com.dorrevik.mt.presenter.auth.UserPresenter;

public class ShareInsActivity extends MTBaseActivity {

    @InjectView(R.id.imageView_head)
    ImageView imageView_head;
    @InjectView(R.id.textView_sharecode)
    TextView textView_sharecode;
    @InjectView(R.id.textView_tips)
    TextView textView_tips;

    private UserPresenter userPresenter;
    private Bitmap headBitmap;
    private User user;
    private WeChatShareHelper.WebpageShareContent shareContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shareins);
        ButterKnife.inject(this);
        userPresenter = new UserPresenter();
        // This may be null when nothing is cached for the token; onStart checks it before any
        // method that reads user runs.
        user = userPresenter.getCachedUser(MTApplication.token);

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (user == null) {
            finish();
            return;
        }
        loadHeadImage();
        showShareInfo();
        // Both share handlers pass shareContent as built here, so it is rebuilt each time the
        // screen starts.
        buildShareContent();

    }

    private void buildShareContent() {
        // The user's coupon code is appended as the fromcode query value, so each shared link
        // carries this user's code.
        String shareUrl = "http://share.example/main/pulluser?fromcode=" + user.getPullUserCoupon();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        shareContent = new WeChatShareHelper.WebpageShareContent("遇见优品，订阅美好！", "领红包啦！", shareUrl, bitmap);
    }

    private void loadHeadImage() {
        headBitmap = MTApplication.storage.getBitmap("cache_key_headimg");
        // Without a cached head image the view keeps whatever the layout sets.
        if (headBitmap != null) {
            imageView_head.setImageBitmap(headBitmap);
        }
    }

    private void showShareInfo() {
        textView_sharecode.setText(user.getPullUserCoupon());
        textView_tips.setText("现在您将优品的现金优惠券" + user.getPullUserCoupon() + "分享给您的朋友，朋友们即可使用该现金优惠卷抵用优品商城的全品类商品。");

    }

    @OnClick(R.id.imageView_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.textView_share_f)
    public void shareToFriend() {
        // This passes 0 here and 1 in shareToTimeline. Both handlers return silently when
        // ClickThrottle reports a rapid click.
        if (!ClickThrottle.isRapidClick()) {
            WeChatShareHelper.getInstance(ShareInsActivity.this).share(shareContent, 0);
        }
    }

    @OnClick(R.id.textView_share_fs)
    public void shareToTimeline() {
        if (!ClickThrottle.isRapidClick()) {
            WeChatShareHelper.getInstance(ShareInsActivity.this).share(shareContent, 1);
        }
    }
}
