/*
 * Drives the share popup on two screens through one helper: a web page opened with a title, url
 * and foreword, and box detail 3 opened with a box id. The helper opens the popup, closes it with
 * cancel, reopens it and taps a share target. Each tap must close the popup and raise the
 * not-installed toast. The test also checks that a web page on another host hides the share
 * button, and that an empty url makes the screen finish at once.
 */
package com.dorrevik.mt.ui.home;

import static com.dorrevik.mt.Screens.click;
import static com.dorrevik.mt.Screens.popupWindow;
import static com.dorrevik.mt.Screens.shows;
import static com.dorrevik.mt.Screens.start;
import static com.dorrevik.mt.TestBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorrevik.mt.R;
import com.dorrevik.mt.Screens;
import com.dorrevik.mt.ui.activity.BoxDetail3Activity;
import com.dorrevik.mt.ui.activity.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The share popup, which hands the page to the WeChat stand-in ("not installed"). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Gives each test a fresh application, as each test class here does.
     */
    @Rule
    public final TestRule freshApp = Screens.freshAppEachTest();

    /** Opens the popup with the button, checks cancel closes it, then shares with the given button. */
    private static void share(View button, int target) throws Exception {
        click(button);
        idleUntil(() -> popupWindow() != null && popupWindow().isShowing());
        click(popupWindow().getContentView().findViewById(R.id.textView_cancel));
        assertFalse(popupWindow().isShowing());
        // Cleared after the cancel round, so the toast checked at the end can only come from the
        // share tap.
        ShadowToast.reset();
        click(button);
        idleUntil(() -> popupWindow().isShowing());
        click(popupWindow().getContentView().findViewById(target));
        assertFalse(popupWindow().isShowing());
        assertEquals("未检测到微信，请先安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPageAndBoxDetailShareToWeChat() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "Spring notes").putExtra("url", "http://mp.weixin.qq.com/s/spring").putExtra("foreword", "Read it");
        Activity web = start(WebViewActivity.class, intent);
        assertTrue(shows(web.findViewById(R.id.textView_title), "Spring notes"));
        share(web.findViewById(R.id.imageView_share), R.id.textView_share_fs);

        // The same intent is reused with only the url changed, so the title and foreword stay as
        // they were.
        intent.putExtra("url", "http://www.store.example/other.html");   // other pages have no share
        Activity other = start(WebViewActivity.class, intent);
        assertFalse(other.findViewById(R.id.imageView_share).isShown());
        // putExtra returns the same intent, so the blank url also stays on it; with it the screen
        // must finish instead of showing.
        Activity none = start(WebViewActivity.class, intent.putExtra("url", ""));
        assertTrue(none.isFinishing());

        final Activity box = start(BoxDetail3Activity.class, new Intent().putExtra("BoxId", "2"));
        idleUntil(() -> shows(box.getWindow().getDecorView(), "Travel Box"));
        share(box.findViewById(R.id.imageView_share), R.id.textView_share_f);
    }
}
