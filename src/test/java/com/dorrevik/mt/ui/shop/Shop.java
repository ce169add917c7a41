package com.dorrevik.mt.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** Shared steps of the shop job tests. */
final class Shop {
    private static final Map<Activity, ActivityController<?>> open = new HashMap<>();

    /** A tap that ClickThrottle (800 ms of wall time) and ButterKnife's debouncing (a frame) let through. */
    static void click(View view) throws InterruptedException {
        Thread.sleep(850);
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Starts a screen as Android does: created, started and resumed. */
    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        open.put(controller.get(), controller);
        return controller;
    }

    /** Closes every screen a test left open; they stay registered on the shared EventBus otherwise. */
    static void closeAll() {
        for (ActivityController<?> controller : open.values()) controller.pause().stop().destroy();
        open.clear();
    }

    /** Starts the screen the activity opened last, with the intent the app built; the opener goes to the back. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<?> opener = open.remove(from);
        if (opener != null) {
            opener.pause().stop();
            if (from.isFinishing()) opener.destroy();
        }
        return start(type, intent);
    }
}
