package com.dorrevik.mt.api;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One backend call: POST {@link #getBaseUrl()} + "/module/action" with the params as a form body.
 */
public class ApiUrl {
    /**
     * The backend's address; the system property "mt.api.base" points the app at another one,
     * e.g. the replacement backend on 127.0.0.1.
     */
    public static String getBaseUrl() {
        return System.getProperty("mt.api.base", "https://api.shop.example");
    }

    private final String module;
    private final String action;
    private final Map<String, String> params = new LinkedHashMap<>();

    public ApiUrl(String module, String action) {
        this.module = module;
        this.action = action;
    }

    /**
     * A null value is sent as an empty one; setting a key again replaces its value.
     */
    protected void putParam(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public String getPath() {
        return "/" + module + "/" + action;
    }

    /**
     * The params form-encoded in the order they were put, e.g. "token=a&page=1".
     */
    public String getQuery() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0) query.append('&');
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    /**
     * The same call gives the same URL, so it serves as the cache key of its reply.
     */
    public String getFullUrl() {
        return getBaseUrl() + getPath() + "?" + getQuery();
    }

    public static String createAuthHeader() {
        return "MT/1.0 (Android " + Build.VERSION.RELEASE + ")";
    }
}
