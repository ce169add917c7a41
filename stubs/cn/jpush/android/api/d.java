/*
 * Stand-in for the JPush SDK's constants class (the broadcast actions and extras that
 * MTJPushReceiver reads). The stand-in sends none of these broadcasts.
 */
package cn.jpush.android.api;

public class d {
    public static final String a = "cn.jpush.android.intent.CONNECTION";
    public static final String b = "cn.jpush.android.intent.REGISTRATION";
    public static final String f = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String g = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String h_2 = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String F = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String l_2 = "cn.jpush.android.intent.CONNECTION_CHANGE";
    public static final String m = "cn.jpush.android.intent.REGISTRATION_ID";
    public static final String u = "cn.jpush.android.intent.MESSAGE";
    public static final String x = "cn.jpush.android.intent.EXTRA";
    public static final String y = "cn.jpush.android.intent.NOTIFICATION_ID";
}
