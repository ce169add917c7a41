/*
 * Static helpers that read pixel sizes from the context's display metrics and from the framework's
 * resources.
 */
package com.dorrevik.mt.ui.view.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** 屏幕尺寸与单位换算 */
public class ScreenUtils {

    /** dp 转 px（四舍五入） */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2.0, 15 dp gives 30 px; at density 1.5 it gives 22.5, which rounds to 23.
        return Math.round(dp * density);
    }

    /** 屏幕宽度（px） */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /** 屏幕高度（px） */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** 状态栏高度（px），取不到时为 0 */
    public static int getStatusBarHeight(Context context) {
        // Looks the framework dimen up by name; an id of 0 means it is not defined, so 0 is
        // returned.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
