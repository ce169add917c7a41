/*
 * Stand-in for the JPush push SDK's JPushInterface (not on Maven Central): only the members the app
 * calls. It connects to no push service and delivers nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void a(Context context) {
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
    }
}
