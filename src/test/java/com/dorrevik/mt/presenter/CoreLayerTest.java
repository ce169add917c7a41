/*
 * Tests three core pieces under Robolectric: BasePresenter's reply check, PrefsStorage's lifetimes
 * and logout clearing, and ImageUrlBuilder's URL resolution. Between @Before and @After the test
 * object is registered on the application's event bus. While registered, it collects each
 * ErrorEvent in posting order, so a failed reply can be checked by the event it posts. Image URLs
 * are resolved against domain and replacement lists written to storage by the test itself.
 */
package com.dorrevik.mt.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorrevik.mt.api.storage.PrefsStorage;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.event.ErrorEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreLayerTest {
    private final List<ErrorEvent> errors = new ArrayList<>();

    /**
     * The event bus calls this for each ErrorEvent posted while the test is registered; the list
     * keeps them in posting order.
     */
    public void onEvent(ErrorEvent event) {
        errors.add(event);
    }

    @Before
    public void register() {
        MTApplication.eventBus.register(this);
    }

    @After
    public void unregister() {
        MTApplication.eventBus.unregister(this);
    }

    @Test
    public void failureReplyPostsItsMessageAndLoginExpiry() throws Exception {
        BasePresenter presenter = new BasePresenter();
        // A "_" of 0 marks success, and such a reply posts no error.
        assertTrue(presenter.isSuccess(new JSONObject("{\"_\":0,\"result\":[]}")));
        assertTrue(errors.isEmpty());

        assertFalse(presenter.isSuccess(new JSONObject("{\"_\":1,\"msg\":\"登录已过期\",\"login_expired\":true}")));
        assertFalse(presenter.isSuccess(new JSONObject("{\"_\":1,\"msg\":\"密码错误\"}")));
        // Each failed reply posts one event, in call order, so index 0 is the expired login and
        // index 1 the wrong password.
        assertEquals(2, errors.size());
        assertEquals("登录已过期", errors.get(0).getErrorMsg());
        assertTrue(errors.get(0).isLoginExpired());
        assertEquals("密码错误", errors.get(1).getErrorMsg());
        assertFalse(errors.get(1).isLoginExpired());
    }

    @Test
    public void storageEntriesExpireAndLoginIsCleared() throws Exception {
        PrefsStorage storage = MTApplication.storage;
        assertNull(storage.get("absent"));
        assertFalse(MTApplication.hasToken());

        storage.put("short", "v", 1);
        storage.put("kept", "v");
        assertEquals("v", storage.get("short"));
        // 1100 ms is past the lifetime of 1 given to "short" above, with a little margin, so the
        // entry now reads as expired.
        Thread.sleep(1100);
        assertTrue(storage.isExpired("short"));
        assertNull(storage.get("short"));
        // An expired entry still counts as present: get hides it, but contains does not.
        assertTrue(storage.contains("short"));
        assertEquals("v", storage.getString("kept"));

        MTApplication.setToken("abc");
        storage.putBitmap("cache_key_headimg", android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888));
        MTApplication.clearLogin();
        assertNull(storage.get("token"));
        assertNull(storage.getBitmap("cache_key_headimg"));
        assertFalse(MTApplication.hasToken());
    }

    @Test
    public void relativeImageUrlsResolveAgainstStoredDomains() throws Exception {
        // ImageUrlBuilder keeps its lists in static fields, and Robolectric keeps statics between
        // tests; nulling them makes the lists saved below the ones used.
        for (String name : new String[]{"domains", "replacements"}) {
            Field field = ImageUrlBuilder.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        MTApplication.storage.saveString("domains", "[\"img.one\"]", 86400);
        MTApplication.storage.saveString("urlReplacement", "[{\"search\":\"/static\",\"replace\":\"{domain}/s\"}]", 86400);

        assertNull(ImageUrlBuilder.resolveUrl(""));
        assertEquals("http://img.one/s/a.png", ImageUrlBuilder.resolveUrl("/static/a.png"));
        // Scheme-relative and https URLs both come back as http URLs, with no domain from the
        // list.
        assertEquals("http://other/b.png", ImageUrlBuilder.resolveUrl("//other/b.png"));
        assertEquals("http://secure/c.png", ImageUrlBuilder.resolveUrl("https://secure/c.png"));
    }
}
