package com.dorrevik.mt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrevik.mt.backend.BackendServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test support: a fresh replacement backend on 127.0.0.1 that ApiUrl points at, the SMS texts it
 * prints, and idling the main looper until an answer has arrived.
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

    public static void start() {
        if (server != null) server.stop();
        server = BackendServer.start(0);
        System.setProperty("mt.api.base", server.getBaseUrl());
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

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
