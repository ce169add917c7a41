/*
 * Writes messages to Android's log under a single tag, at info or debug level; String.valueOf
 * turns a null message into the text "null".
 */
package com.dorrevik.mt.util;

import android.util.Log;

/** 日志工具类 */
public class LogUtils {
    private static final String TAG = "MT";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
