package com.dorrevik.mt.ui.home;

import static com.dorrevik.mt.TestBackend.idleUntil;
import static com.dorrevik.mt.TestBackend.shows;
import static com.dorrevik.mt.ui.home.MainScreenTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.dorrevik.mt.R;
import com.dorrevik.mt.TestBackend;
import com.dorrevik.mt.ui.activity.BoxDetail3Activity;
import com.dorrevik.mt.ui.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The share popup, which hands the page to the WeChat stand-in ("not installed"). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** Opens the popup with the button, checks cancel closes it, then shares with the given button. */
    private static void share(View button, int target) throws Exception {
        click(button);
        idleUntil(() -> popup() != null && popup().isShowing());
        click(popup().getContentView().findViewById(R.id.textView_cancel));
        assertFalse(popup().isShowing());
        ShadowToast.reset();
        click(button);
        idleUntil(() -> popup().isShowing());
        click(popup().getContentView().findViewById(target));
        assertFalse(popup().isShowing());
        assertEquals("未检测到微信，请先安装", ShadowToast.getTextOfLatestToast());
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void webPageAndBoxDetailShareToWeChat() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "Spring notes").putExtra("url", "http://mp.weixin.qq.com/s/spring").putExtra("foreword", "Read it");
        Activity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertTrue(shows(web.findViewById(R.id.textView_title), "Spring notes"));
        share(web.findViewById(R.id.imageView_share), R.id.textView_share_fs);

        intent.putExtra("url", "http://www.store.example/other.html");   // other pages have no share
        Activity other = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertFalse(other.findViewById(R.id.imageView_share).isShown());
        Activity none = Robolectric.buildActivity(WebViewActivity.class, intent.putExtra("url", "")).setup().get();
        assertTrue(none.isFinishing());

        final Activity box = Robolectric.buildActivity(BoxDetail3Activity.class,
                new Intent().putExtra("BoxId", "2")).setup().get();
        idleUntil(() -> shows(box.getWindow().getDecorView(), "Travel Box"));
        share(box.findViewById(R.id.imageView_share), R.id.textView_share_f);
    }
}
