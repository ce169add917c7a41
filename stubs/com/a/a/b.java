/*
 * Stand-in for the analytics SDK's session class: b(Context) on resume, a(Context) on pause.
 * It records and sends nothing.
 */
package com.a.a;

import android.content.Context;

public class b {
    public static void a(Context context) {
    }

    public static void b(Context context) {
    }
}
