package com.dorrevik.mt.ui;

import static com.dorrevik.mt.TestBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.dorrevik.mt.AppLauncher;
import com.dorrevik.mt.R;
import com.dorrevik.mt.TestBackend;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.ui.activity.GuideActivity;
import com.dorrevik.mt.ui.activity.Main3Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void firstStartShowsTheGuideAndTheNextOneTheHomeBanner() throws Exception {
        TestBackend.start();
        Activity first = AppLauncher.start();
        assertTrue(first instanceof GuideActivity);
        assertEquals(4, ((ViewPager) first.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertNotNull(MTApplication.storage.get("domains"));
        assertNotNull(MTApplication.storage.get("urlReplacement"));

        final Activity next = AppLauncher.start();
        assertTrue(next instanceof Main3Activity);
        idleUntil(() -> TestBackend.shows(next.getWindow().getDecorView(), "Spring Box"));
    }
}
