/*
 * Stand-in for the JPush SDK's notification builder: the fields the app sets (c: status bar icon,
 * b: notification flags, a: notification defaults). Nothing is ever shown with it.
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int a;
    public int b;
    public int c;

    public BasicPushNotificationBuilder(Context context) {
    }
}
