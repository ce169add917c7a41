/*
 * Broadcast receiver whose onReceive ignores every intent it is given.
 */
package com.dorrevik.mt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
