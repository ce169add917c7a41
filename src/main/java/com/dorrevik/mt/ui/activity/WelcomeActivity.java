/*
 * Shows a splash screen while making sure two pieces of configuration are present, then moves on
 * to a guide screen or the main screen. onStart records the start time and checks for domains,
 * then for a URL replacement. Each value not yet present is fetched, and its MessageEvent reply
 * continues the chain. The last step holds the splash until about 1.5 seconds have passed.
 */
package com.dorrevik.mt.ui.activity;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.util.StringUtil;
import com.dorrevik.mt.presenter.event.ErrorEvent;
import com.dorrevik.mt.presenter.event.MessageEvent;
import com.dorrevik.mt.presenter.config.ConfigPresenter;

public class WelcomeActivity extends MTBaseActivity {

    @InjectView(R.id.relativeLayout_default)
    RelativeLayout relativeLayout_default;
    @InjectView(R.id.imageView_ad)
    ImageView imageView_ad;

    private ConfigPresenter configPresenter;
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.inject(this);
        configPresenter = new ConfigPresenter();

        JPushInterface.a(getApplicationContext());


        setupNotificationBuilder();
    }

    /**
     * Fills the builder with the launcher icon and the platform's auto-cancel and default-vibrate
     * constants, then registers it with JPush under builder id 1.
     */
    private void setupNotificationBuilder() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.c = R.mipmap.ic_launcher;
        builder.b = Notification.FLAG_AUTO_CANCEL;
        builder.a = Notification.DEFAULT_VIBRATE;
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    private void enterHome() {
        // An empty isFirst entry sends the user to the guide screen. Either way the splash
        // finishes, so back does not return to it.
        if (StringUtil.isEmpty(MTApplication.storage.getString("isFirst"))) {
            startActivity(new Intent(WelcomeActivity.this, GuideActivity.class));
            WelcomeActivity.this.finish();
        } else {
            startActivity(new Intent(WelcomeActivity.this, Main3Activity.class));
            WelcomeActivity.this.finish();
        }
    }

    private void fetchDomains() {
        if (configPresenter.getDomains() == null) {
            configPresenter.fetchDomains();
        } else {
            checkUrlReplacement();
        }
    }

    private void checkUrlReplacement() {
        if (configPresenter.getUrlReplacement() == null) {
            configPresenter.fetchUrlReplacement();
        } else {
            enterHomeDelayed();
        }
    }

    @Override
    public void onEventMainThread(ErrorEvent event) {
        super.onEventMainThread(event);
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        // A domains reply moves on to the URL replacement check, and a URL replacement reply moves
        // on to the timed exit.
        if (event.getTag().equals("getDomains")) {
            checkUrlReplacement();
        } else if (event.getTag().equals("getUrlReplacement")) {
            enterHomeDelayed();
        } else {
            super.onEventMainThread(event);
        }
    }

    private void enterHomeDelayed() {
        // For example, 400 ms after onStart, time is 400. The thread sleeps 1200 ms and posts a
        // getUrlReplacement event, and onEventMainThread calls this method again. By then time is
        // above 1500, so enterHome runs.
        final long time = System.currentTimeMillis() - startTime;
        if (time > 1500) {
            enterHome();
        } else {
            new Thread() {
                public void run() {
                    super.run();
                    long t = 1600 - time;
                    if (t > 0) {
                        try {
                            sleep(t);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Posting through the event bus brings the next step back to onEventMainThread
                    // instead of running enterHome on this thread. An interrupted sleep still
                    // posts.
                    MTApplication.eventBus.post(new MessageEvent("", "getUrlReplacement"));
                }
            }.start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();

        com.a.a.a_2.a(true);
        fetchDomains();
    }

}
