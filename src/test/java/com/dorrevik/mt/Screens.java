package com.dorrevik.mt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrevik.mt.application.MTApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Test support: driving the app's screens as a user and Android would. Screens started here are
 * remembered until {@link #closeAll()}, which {@link #freshAppEachTest()} calls after each test: a
 * screen left open stays registered for events and keeps its timers running.
 */
public final class Screens {
    private static final List<ActivityController<?>> open = new ArrayList<>();

    /** Starts a screen as Android does: created, started and resumed. */
    public static <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        open.add(controller);
        return controller.get();
    }

    /** The controller of a screen started here, for the lifecycle steps a test takes itself. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> controller(T screen) {
        for (ActivityController<?> controller : open) {
            if (controller.get() == screen) return (ActivityController<T>) controller;
        }
        throw new AssertionError("not started by Screens: " + screen);
    }

    /** For each test of a class: a fresh backend and app state before it ({@link TestBackend#start()}), its screens closed after it. */
    public static TestRule freshAppEachTest() {
        return new ExternalResource() {
            @Override
            protected void before() {
                TestBackend.start();
            }

            @Override
            protected void after() {
                closeAll();
            }
        };
    }

    /** Closes every screen started here, the last one first, from whatever state it is in. */
    public static void closeAll() {
        for (int i = open.size() - 1; i >= 0; i--) open.get(i).close();
        open.clear();
    }

    /** The intent the app started last, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The intent the app started last, which must be for a screen of that type. */
    public static Intent started(Class<? extends Activity> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the screen the app opened from the opener, with the intent the app built. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = started(type);
        sendToBack(from);
        return start(type, intent);
    }

    /** What Android does to the opener (when started here) as another screen opens: pause and stop it, and destroy it when it finished. */
    public static void sendToBack(Activity opener) {
        for (ActivityController<?> controller : open) {
            if (controller.get() == opener) {
                controller.pause().stop();
                if (opener.isFinishing()) controller.destroy();
            }
        }
    }

    /** A user's tap, later than the app's and ButterKnife's double-tap guards look back. */
    public static void click(View view) {
        TestBackend.letTapsThrough();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static boolean shown(Activity screen, int id) {
        return shown(screen.getWindow().getDecorView(), id);
    }

    public static boolean shown(View root, int id) {
        return root.findViewById(id).isShown();
    }

    /** True when a shown TextView under the view has exactly this text. */
    public static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** The shown TextView under root with exactly this text, or null. */
    public static TextView find(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of the list that shows the text, laying the list out tall enough for every row when needed; or null. */
    public static View row(RecyclerView list, String text) {
        View row = laidOutRow(list, text);
        if (row != null) return row;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 8000);
        return laidOutRow(list, text);
    }

    private static View laidOutRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    /** The laid-out row at that adapter position, once the list shows it. */
    public static View row(RecyclerView list, int position) throws Exception {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper, moving its clock on, until the condition holds (animations end, answers arrive). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        TestBackend.idleUntil(condition, Duration.ofMillis(100));
    }

    public static void waitForToast(String text) throws Exception {
        try {
            waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast: " + ShadowToast.getTextOfLatestToast() + ", wanted " + text);
        }
    }

    /**
     * From now on the image loads the app starts with a listener (ImageLoader.loadImage) wait, by
     * URL, for the test to answer them, as a slow network would; other image calls run as usual.
     * The app's next start sets its own loader again.
     */
    public static Map<String, ImageLoadingListener> holdImageLoads() {
        final Map<String, ImageLoadingListener> held = new HashMap<>();
        MTApplication.imageLoader = new ImageLoader() {
            @Override
            public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
                held.put(uri, listener);
            }
        };
        MTApplication.imageLoader.init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        return held;
    }

    /** The popup window opened last, shown or not, or null. */
    public static PopupWindow popupWindow() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** What the popup opened last shows, or null when it is closed. */
    public static View popup() {
        PopupWindow window = popupWindow();
        return window != null && window.isShowing() ? window.getContentView() : null;
    }
}
