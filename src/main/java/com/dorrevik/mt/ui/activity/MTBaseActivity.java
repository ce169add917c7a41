/*
 * Base for the app's activities. It ties event-bus registration and request cancellation to the
 * resumed state, and shares one loading dialog plus default handling for error and message events.
 * Subclasses receive events only between onResume and onPause, and requests still queued under
 * this activity's tag are cancelled in onPause. showLoading and hideLoading keep the dialog and
 * the loadingShown flag in step, so either can be called repeatedly.
 */
package com.dorrevik.mt.ui.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.a.a.b;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.event.ErrorEvent;
import com.dorrevik.mt.presenter.event.MessageEvent;
import com.dorrevik.mt.ui.view.dialog.LoadingDialog;
import com.dorrevik.mt.util.LogUtils;
import com.dorrevik.mt.util.StringUtil;

public class MTBaseActivity extends FragmentActivity {

    private LoadingDialog loadingDialog;

    private boolean loadingShown = false;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MTApplication.eventBus.register(this);
        b.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        b.a(this);
        // Cancels the queued requests tagged with this activity before unregistering, so no
        // response arrives for a screen that is no longer listening.
        MTApplication.requestQueue.cancelAll(this);
        MTApplication.eventBus.unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The image loader's memory cache is cleared each time any activity stops.
        MTApplication.imageLoader.clearMemoryCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onEventMainThread(ErrorEvent event) {
        if (loadingShown) {
            hideLoading();
        }
        if (!StringUtil.isEmpty(event.getErrorMsg())) {
            Toast.makeText(this, event.getErrorMsg(), Toast.LENGTH_SHORT).show();
            LogUtils.log("ErrorMsg : " + event.getErrorMsg());
        } else {
            LogUtils.log("No ErrorMsg");
        }
        // An expired login clears the stored login and opens the sign-up/login screen. The error
        // toast above has already been shown by then.
        if (event.isLoginExpired()) {
            MTApplication.clearLogin();
            gotoRegLogin();
        }
    }

    private void gotoRegLogin() {
        Intent intent = new Intent(this, RegLoginActivity.class);
        startActivity(intent);
    }

    /**
     * Subclasses that override this handler replace this default hide-and-toast behaviour.
     */
    public void onEventMainThread(MessageEvent event) {
        if (loadingShown) {
            hideLoading();
        }
        if (!StringUtil.isEmpty(event.getMessage())) {
            LogUtils.log("showMessage : " + event.getMessage());
            showToast(event.getMessage());
        }
    }



    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // Repeated calls show the dialog once. The dialog can be cancelled by the user, but that
        // path leaves loadingShown set until hideLoading runs.
        if (!loadingShown) {
            loadingDialog.setCancelable(true);
            loadingDialog.show();
            loadingShown = true;
        }
    }

    public void hideLoading() {
        if (loadingShown) {
            loadingDialog.dismiss();
        }
        // The flag is reset even when the dialog was never shown, so hideLoading is harmless to
        // call at any time.
        loadingShown = false;
    }


}
