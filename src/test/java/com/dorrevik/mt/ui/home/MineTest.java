/*
 * Checks the mine tab of the main screen and the separate MineActivity, logged out and logged in,
 * plus the head photo's camera-then-crop path across recreation. Logged out, rows that need an
 * account open the login prompt; logged in, each row opens its own screen and the name shows the
 * phone number with its middle digits masked. loginWithHead prepares a user whose head image comes
 * from the backend: it fetches the image config, uploads a picture and reloads the user info, so
 * the tab can be checked for that exact picture.
 */
package com.dorrevik.mt.ui.home;

import static com.dorrevik.mt.Screens.click;
import static com.dorrevik.mt.Screens.closeAll;
import static com.dorrevik.mt.Screens.find;
import static com.dorrevik.mt.Screens.shows;
import static com.dorrevik.mt.Screens.start;
import static com.dorrevik.mt.Screens.started;
import static com.dorrevik.mt.TestBackend.idleUntil;
import static com.dorrevik.mt.ui.home.MainScreenTest.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.Screens;
import com.dorrevik.mt.TestBackend;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.auth.UserPresenter;
import com.dorrevik.mt.presenter.config.ConfigPresenter;
import com.dorrevik.mt.ui.account.AccountSettingJobsTest;
import com.dorrevik.mt.ui.activity.AccountSettingActivity;
import com.dorrevik.mt.ui.activity.AddManagerActivity;
import com.dorrevik.mt.ui.activity.ArchivesActivity;
import com.dorrevik.mt.ui.activity.LoginPromptActivity;
import com.dorrevik.mt.ui.activity.MineActivity;
import com.dorrevik.mt.ui.activity.MyCouponActivity;
import com.dorrevik.mt.ui.activity.MyLikeActivity;
import com.dorrevik.mt.ui.activity.MyOrderActivity;
import com.dorrevik.mt.ui.activity.ShareInsActivity;
import com.dorrevik.mt.ui.activity.ShopcartActivity;
import com.dorrevik.mt.ui.activity.WebViewActivity;
import com.dorrevik.mt.ui.common.AppUrls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import javax.imageio.ImageIO;

/** The mine tab and the older mine screen. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Rule
    public final TestRule freshApp = Screens.freshAppEachTest();

    /** Logs in a user whose head image was uploaded to the backend, after the splash's image config. */
    private static void loginWithHead(String phone) throws Exception {
        // Fetches the image domains and URL replacement as the splash does, and waits until both
        // are known, since head image URLs are built from them.
        ConfigPresenter config = new ConfigPresenter();
        config.fetchDomains();
        config.fetchUrlReplacement();
        idleUntil(() -> config.getDomains() != null && config.getUrlReplacement() != null);
        Field domains = ImageUrlBuilder.class.getDeclaredField("domains");   // read once per process:
        domains.setAccessible(true);                                          // this test's backend
        domains.set(null, null);
        TestBackend.login(phone);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 40 PNG is made in memory; its width is what the mine tab test checks on the
        // shown bitmap.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        // The upload is a hand-written multipart/form-data request with boundary XyZ and one part,
        // field img, holding the PNG bytes.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("mt.api.base") + "/user/uploadImage").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        connection.getOutputStream().write("--XyZ\r\nContent-Disposition: form-data; name=\"img\"; filename=\"h.png\"\r\n\r\n".getBytes("UTF-8"));
        connection.getOutputStream().write(png.toByteArray());
        // The closing boundary ends with two dashes, which marks the end of the multipart body.
        connection.getOutputStream().write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
        String url;
        // Reading the input stream sends the request; the \A delimiter makes Scanner return the
        // whole response as one token, whose JSON url field names the uploaded file.
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            url = new org.json.JSONObject(scanner.useDelimiter("\\A").next()).getString("url");
        }
        // The uploaded URL becomes the user's head image on the backend.
        TestBackend.post("user/setUserinfo", "token", MTApplication.token, "himg", url);
        // The user is cleared first so the wait below ends only when the reloaded info, with the
        // new head, has arrived.
        MTApplication.user = null;
        new UserPresenter().loadUserInfo(MTApplication.token);   // as the app does after setting it
        idleUntil(() -> MTApplication.user != null);
    }

    @Test
    public void mineTabShowsTheUserAndItsRowsOpenTheirScreens() throws Exception {
        Activity main = main();
        click(main.findViewById(R.id.imageView_mine));
        idleUntil(() -> main.findViewById(R.id.textView_login) != null && main.findViewById(R.id.textView_login).isShown());
        // Logged out, the points show 0.
        assertTrue(shows(main.findViewById(R.id.textView_integral), "0"));
        // Each of these rows, and the login text itself, must open the login prompt while logged
        // out.
        int[] guarded = {R.id.relativeLayout_coupon, R.id.relativeLayout_add, R.id.relativeLayout_archives,
                R.id.relativeLayout_collect, R.id.textView_login};
        for (int id : guarded) {
            click(main.findViewById(id));
            started(LoginPromptActivity.class);
        }
        click(main.findViewById(R.id.relativeLayout_privacy));
        Activity web = start(WebViewActivity.class, started(WebViewActivity.class));
        // The privacy row's screen loads the policy URL into its web view and shows its title.
        assertEquals(AppUrls.policyUrl, org.robolectric.Shadows.shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(shows(web.findViewById(R.id.textView_title), "隐私条款"));
        click(main.findViewById(R.id.relativeLayout_about));
        // About is checked only by the url extra passed to the web view screen.
        assertEquals(AppUrls.aboutUrl, started(WebViewActivity.class).getStringExtra("url"));
        click(main.findViewById(R.id.imageView_shopcart));
        started(ShopcartActivity.class);
        // Screens are closed so the main screen is built anew after login.
        closeAll();

        loginWithHead("13800000021");
        final Activity again = main();
        click(again.findViewById(R.id.imageView_mine));
        idleUntil(() -> again.findViewById(R.id.imageView_head) != null);
        final ImageView head = (ImageView) again.findViewById(R.id.imageView_head);
        // The name is the phone number with its middle four digits masked, 13800000021 showing as
        // 138****0021; a head bitmap 40 wide matches the uploaded picture, so it came from the
        // backend.
        idleUntil(() -> again.findViewById(R.id.textView_username) != null
                && shows(again.findViewById(R.id.textView_username), "138****0021") && head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 40);
        assertFalse(again.findViewById(R.id.textView_login).isShown());
        assertTrue(shows(again.findViewById(R.id.textView_integral), "0"));
        // Each pair is a view id and the screen it must open once logged in.
        Object[][] rows = {{R.id.imageView_head, AccountSettingActivity.class}, {R.id.relativeLayout_add, AddManagerActivity.class},
                {R.id.relativeLayout_archives, ArchivesActivity.class}, {R.id.relativeLayout_coupon, MyCouponActivity.class},
                {R.id.relativeLayout_collect, MyLikeActivity.class}, {R.id.relativeLayout_myorder, MyOrderActivity.class}};
        for (Object[] row : rows) {
            click(again.findViewById((Integer) row[0]));
            started((Class<? extends Activity>) row[1]);
        }
    }

    @Test
    public void mineScreenRowsOpenTheirScreensAndLogOut() throws Exception {
        // Started with no user logged in.
        Activity mine = start(MineActivity.class);
        click(mine.findViewById(R.id.linearLayout_mycoupon));     // logged out
        started(LoginPromptActivity.class);
        click(mine.findViewById(R.id.relativeLayout_about));
        assertEquals(AppUrls.aboutUrl, started(WebViewActivity.class).getStringExtra("url"));
        assertFalse(mine.findViewById(R.id.textView_logout).isShown());

        TestBackend.login("13800000022");
        final Activity again = start(MineActivity.class);
        // The masked phone number must show first, so the user info has loaded before any row is
        // clicked.
        idleUntil(() -> shows(again.findViewById(R.id.textView_username), "138****0022"));
        Object[][] rows = {{R.id.linearLayout_mycoupon, MyCouponActivity.class}, {R.id.relativeLayout_fuli, ShareInsActivity.class},
                {R.id.relativeLayout_mine, AccountSettingActivity.class}, {R.id.relativeLayout_order, MyOrderActivity.class},
                {R.id.relativeLayout_address, AddManagerActivity.class}, {R.id.relativeLayout_archives, ArchivesActivity.class}};
        for (Object[] row : rows) {
            click(again.findViewById((Integer) row[0]));
            started((Class<? extends Activity>) row[1]);
        }
        View logout = again.findViewById(R.id.textView_logout);
        click(logout);
        // Logout clears the token and the user, hides itself, and guarded rows prompt for login
        // again.
        idleUntil(() -> MTApplication.token == null);
        assertFalse(logout.isShown());
        assertNull(MTApplication.user);
        click(again.findViewById(R.id.linearLayout_mycoupon));
        started(LoginPromptActivity.class);
    }

    @Test
    public void cameraPhotoIsCroppedWhenTheMineScreenWasRecreatedMeanwhile() throws Exception {
        TestBackend.login("13800000023");
        MineActivity mine = start(MineActivity.class);
        idleUntil(() -> shows(mine.findViewById(R.id.textView_username), "138****0023"));
        // MediaStoreStandIn.photo is pointed at a file in the cache dir, and that class is
        // registered as the provider for the media authority.
        AccountSettingJobsTest.MediaStoreStandIn.photo = new File(mine.getCacheDir(), "camera.jpg");
        Robolectric.setupContentProvider(AccountSettingJobsTest.MediaStoreStandIn.class, "media");
        click(mine.findViewById(R.id.imageView_head));
        // The head opens a dialog; its camera item is found by text and clicked, which starts the
        // camera for a result.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
        // The camera intent carries its output URI in MediaStore.EXTRA_OUTPUT.
        Intent camera = shadowOf(mine).getNextStartedActivityForResult().intent;
        ActivityController<MineActivity> controller = Screens.controller(mine);
        controller.recreate();   // Android ends and restores the screen while the camera is in front
        ShadowActivity again = shadowOf(controller.get());
        // The result reaches the recreated activity with a null data intent, so the screen can
        // only find the photo through the URI it kept.
        again.receiveResult(camera, Activity.RESULT_OK, null);
        // The crop screen must start on the same URI the camera was given, proving that URI
        // survived the recreation.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), again.getNextStartedActivityForResult().intent.getData());
    }
}
