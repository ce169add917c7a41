package com.dorrevik.mt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.backend.BackendServer;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.address.AddressPresenter;
import com.dorrevik.mt.presenter.articles.ArticlePresenter;
import com.dorrevik.mt.presenter.auth.UserPresenter;
import com.dorrevik.mt.ui.activity.Main3Activity;
import com.dorrevik.mt.util.ClickThrottle;

import org.json.JSONObject;

import butterknife.internal.DebouncingOnClickListener;
import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test support: a fresh replacement backend on 127.0.0.1 that ApiUrl points at, the SMS texts it
 * prints, a logged-in user, and idling the main looper until an answer has arrived.
 */
public final class TestBackend {
    private static BackendServer server;
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    static {
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (console) {
                    console.write(b);
                }
            }
        }, true));
    }

    /**
     * A fresh backend, and a fresh event bus: screens that an earlier test left registered on the
     * old one (Robolectric keeps statics between tests) hear nothing of this test.
     */
    public static void start() {
        if (server != null) server.stop();
        synchronized (console) {
            console.reset();
        }
        server = BackendServer.start(0);
        System.setProperty("mt.api.base", server.getBaseUrl());
        MTApplication.eventBus = new EventBus();
        try {
            freshProcess();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Robolectric keeps the app's static fields from one test to the next, where a new process
     * would start them afresh: put back the ones the screens change.
     */
    private static void freshProcess() throws ReflectiveOperationException {
        MTApplication.user = null;
        ArticlePresenter.articleType = "3";
        Main3Activity.giftboxId = "";
        setStatic(Main3Activity.class, "backPressedOnce", false);
        setStatic(ImageUrlBuilder.class, "domains", null);
        setStatic(ImageUrlBuilder.class, "replacements", null);
        letTapsThrough();
    }

    /** Opens the app's and ButterKnife's double-tap guards, as a user's later tap finds them. */
    static void letTapsThrough() {
        try {
            setStatic(ClickThrottle.class, "lastClickTime", 0L);
            setStatic(DebouncingOnClickListener.class, "enabled", true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The last code the backend "sent" by SMS to the phone. */
    public static String smsCode(String phone) {
        String text;
        synchronized (console) {
            text = console.toString();
        }
        Matcher matcher = Pattern.compile("SMS to " + phone + "\\D*(\\d{6})").matcher(text);
        String code = null;
        while (matcher.find()) code = matcher.group(1);
        return code;
    }

    /** Runs the main looper until the condition holds; fails after 30 s (a loaded machine is slow). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        idleUntil(condition, Duration.ZERO);
    }

    /** The same, moving the looper's clock on by the step each round. */
    static void idleUntil(Callable<Boolean> condition, Duration step) throws Exception {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(10);
        }
    }

    /** A POST straight to the backend (test set-up only), e.g. post("user/getPhoneSMSCode", "phone", p). */
    public static JSONObject post(String path, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    /** Registers the phone (password "secret1") on the backend and logs the app in as that user. */
    public static void login(String phone) throws Exception {
        post("user/getPhoneSMSCode", "phone", phone);
        String token = post("user/regPhone", "phone", phone, "passwd", "secret1", "code", smsCode(phone)).getString("token");
        MTApplication.setToken(token);
        MTApplication.user = null;   // static: an earlier test's user would end the wait at once
        new UserPresenter().loadUserInfo(token);
        idleUntil(() -> MTApplication.user != null);
    }

    /** Saves an address for the logged-in user on the backend, then has the app fetch and cache the user's addresses. */
    public static void saveAddress(String name, String mobile, String province, String city, String zone, String address) throws Exception {
        post("address/create", "token", MTApplication.token, "name", name, "mobile", mobile,
                "province", province, "city", city, "zone", zone, "address", address);
        new AddressPresenter().fetchAddresses(MTApplication.token);
        idleUntil(() -> new AddressPresenter().loadCachedAddresses(MTApplication.token) != null);
    }
}
