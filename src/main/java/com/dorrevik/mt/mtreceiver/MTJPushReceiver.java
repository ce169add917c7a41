/*
 * Receives broadcasts from the JPush client library, logs each one together with all its extras,
 * and then branches on the intent action by comparing it with fields of d. One branch hands the
 * extras to handleCustomMessage. Another starts Main3Activity and copies every extra of the
 * broadcast into that launch. The remaining branches only log a value read from the extras or from
 * the intent.
 */
package com.dorrevik.mt.mtreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.d;

import com.dorrevik.mt.ui.activity.Main3Activity;
import com.dorrevik.mt.util.LogUtils;

public class MTJPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras bundle is read once and shared by formatExtras and by most of the branches
        // below.
        Bundle bundle = intent.getExtras();
        LogUtils.debug("[MTJPushReceiver] onReceive - " + intent.getAction() + ", extras: " + formatExtras(bundle));
        if (d.b.equals(intent.getAction())) {
            Log.d("MTJPushReceiver", "[MTJPushReceiver] 接收Registration Id : " + bundle.getString(d.m));
        } else if (d.f.equals(intent.getAction())) {
            Log.d("MTJPushReceiver", "[MTJPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(d.u));
            handleCustomMessage(context, bundle);
        } else if (d.g.equals(intent.getAction())) {
            Log.d("MTJPushReceiver", "[MTJPushReceiver] 接收到推送下来的通知");
            // Bundle.getInt returns 0 when the key is absent, so a missing id is logged as 0.
            int notificationId = bundle.getInt(d.y);
            Log.d("MTJPushReceiver", "[MTJPushReceiver] 接收到推送下来的通知的ID: " + notificationId);

        } else if (d.h_2.equals(intent.getAction())) {
            Log.d("MTJPushReceiver", "[MTJPushReceiver] 用户点击打开了通知");

            //打开自定义的Activity
            Intent i = new Intent(context, Main3Activity.class);
            i.putExtras(bundle);
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context is not an Activity.
            // CLEAR_TOP closes the activities above an existing Main3Activity in the task, so that
            // instance is reused instead of a second one being stacked on top.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        } else if (d.F.equals(intent.getAction())) {
            Log.d("MTJPushReceiver", "[MTJPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(d.x));

        } else if (d.a.equals(intent.getAction())) {
            // An absent extra is read as false, so it is logged as a disconnect.
            boolean connected = intent.getBooleanExtra(d.l_2, false);
            Log.w("MTJPushReceiver", "[MTJPushReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d("MTJPushReceiver", "[MTJPushReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    private void handleCustomMessage(Context context, Bundle bundle) {
        // Custom messages are currently ignored.
    }

    /**
     * Builds one line per extra in the form "key:..., value:..." for the debug log. The key read
     * in the notification branch is fetched with getInt, and the key read in the connection branch
     * is fetched with getBoolean. Bundle.getString returns null for values stored under another
     * type, so a string read would print null for those two keys. Every line starts with a
     * newline, so an empty bundle yields an empty string.
     */
    private static String formatExtras(Bundle bundle) {
        StringBuilder sBuffer = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(d.y)) {
                sBuffer.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(d.l_2)) {
                sBuffer.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sBuffer.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sBuffer.toString();
    }
}
