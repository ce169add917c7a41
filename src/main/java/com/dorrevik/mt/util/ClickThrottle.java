/*
 * Reports a click as rapid if it comes less than 800 ms after the last accepted one; rapid clicks
 * leave the stored timestamp unchanged.
 */
package com.dorrevik.mt.util;

/** 击点过滤器 */
public class ClickThrottle {
    /** 上一次触发的时间（毫秒） */
    private static long lastClickTime;

    public static boolean isRapidClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
