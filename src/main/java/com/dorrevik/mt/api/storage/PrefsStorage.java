/*
 * Key-value store over one private SharedPreferences file. A string value may have an expiry, kept
 * beside it under key + ".expire" as an absolute time in milliseconds. Bitmaps are kept as Base64
 * PNG text under "bitmap." + key. Every write uses apply(), so it is queued asynchronously rather
 * than committed before the call returns.
 */
package com.dorrevik.mt.api.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Key-value store on SharedPreferences. An entry may carry an expiry in seconds; an absent or
 * expired entry reads as null.
 */
public class PrefsStorage {
    /**
     * The expiry of key "token" is stored under "token.expire".
     */
    private static final String EXPIRE_SUFFIX = ".expire";
    private static final String BITMAP_PREFIX = "bitmap.";
    private static PrefsStorage instance;
    private final SharedPreferences prefs;

    private PrefsStorage(Context context) {
        prefs = context.getSharedPreferences("mt_storage", Context.MODE_PRIVATE);
    }

    public static synchronized PrefsStorage getInstance(Context context) {
        // The instance is rebuilt only when the context hands back a different SharedPreferences
        // object than the one it holds. Otherwise callers share it.
        if (instance == null || instance.prefs != context.getSharedPreferences("mt_storage", Context.MODE_PRIVATE)) {
            instance = new PrefsStorage(context);
        }
        return instance;
    }

    public String get(String key) {
        // Expiry is checked first, so an expired value reads as null even though it is still
        // stored.
        return isExpired(key) ? null : prefs.getString(key, null);
    }

    public String getString(String key) {
        return get(key);
    }

    /**
     * Stored without expiry; an expiry set earlier for the key is dropped.
     */
    public void put(String key, String value) {
        prefs.edit().putString(key, value).remove(key + EXPIRE_SUFFIX).apply();
    }

    public void put(String key, String value, int expireSeconds) {
        // The 1000L makes the product a long. For example, 60 seconds at a clock of 1,000,000 ms
        // stores 1,060,000. An expireSeconds of 0 makes the entry read as expired at once.
        prefs.edit().putString(key, value)
                .putLong(key + EXPIRE_SUFFIX, System.currentTimeMillis() + expireSeconds * 1000L).apply();
    }

    public void saveString(String key, String value, int expireSeconds) {
        put(key, value, expireSeconds);
    }

    public boolean isExpired(String key) {
        // 0 means no expiry was set, so such an entry never expires.
        long expire = prefs.getLong(key + EXPIRE_SUFFIX, 0);
        // With a stored 1,060,000, the entry reads as expired from clock 1,060,000 onward.
        return expire != 0 && System.currentTimeMillis() >= expire;
    }

    public boolean contains(String key) {
        // Expiry is ignored here, so an expired entry still counts as present.
        return prefs.contains(key);
    }

    /**
     * Removes the value, its expiry and a bitmap stored under the same key.
     */
    public void remove(String key) {
        // All three removals go in one edit, so they are applied together.
        prefs.edit().remove(key).remove(key + EXPIRE_SUFFIX).remove(BITMAP_PREFIX + key).apply();
    }

    public Bitmap getBitmap(String key) {
        String data = prefs.getString(BITMAP_PREFIX + key, null);
        // A key without a stored bitmap returns null without decoding.
        if (data == null) return null;
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect on the stored image.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        prefs.edit().putString(BITMAP_PREFIX + key, Base64.encodeToString(out.toByteArray(), Base64.DEFAULT)).apply();
    }
}
