/*
 * Launches the app twice on a fresh app and checks which first screen each launch shows. The first
 * launch shows the four-page guide and stores the image domain lists. On the guide, the start
 * button shows only on the last page, and tapping it finishes the guide and starts Main3Activity.
 * The second launch opens Main3Activity directly, and the test waits for its home banner text.
 */
package com.dorrevik.mt.ui;

import static com.dorrevik.mt.TestBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorrevik.mt.AppLauncher;
import com.dorrevik.mt.R;
import com.dorrevik.mt.Screens;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.ui.activity.GuideActivity;
import com.dorrevik.mt.ui.activity.Main3Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Rule
    public final TestRule freshApp = Screens.freshAppEachTest();

    @Test
    public void firstStartShowsTheGuideAndTheNextOneTheHomeBanner() throws Exception {
        Activity first = AppLauncher.start();
        assertTrue(first instanceof GuideActivity);
        assertEquals(4, ((ViewPager) first.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertNotNull(MTApplication.storage.get("domains"));
        assertNotNull(MTApplication.storage.get("urlReplacement"));
        ViewPager pager = (ViewPager) first.findViewById(R.id.viewPager);
        View startNow = first.findViewById(R.id.imageView_startnow);
        // Index 2 is the third of four pages, where the start button is still hidden.
        pager.setCurrentItem(2);
        assertFalse(startNow.isShown());
        pager.setCurrentItem(3);
        assertTrue(startNow.isShown());
        assertTrue(startNow.performClick());
        assertTrue(first.isFinishing());
        assertEquals(Main3Activity.class.getName(),
                shadowOf(first.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The same launch, now after the guide was finished, must skip it.
        final Activity next = AppLauncher.start();
        assertTrue(next instanceof Main3Activity);
        // The banner text appears only after the main looper has run, so it is waited for rather
        // than checked at once.
        idleUntil(() -> Screens.shows(next.getWindow().getDecorView(), "Spring Box"));
    }
}
