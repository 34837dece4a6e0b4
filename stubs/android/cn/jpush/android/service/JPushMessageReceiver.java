/*
 * Stand-in for the JPush push service SDK: the receiver base class for push messages. No push
 * service runs, so nothing is ever delivered and onReceive does nothing.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
