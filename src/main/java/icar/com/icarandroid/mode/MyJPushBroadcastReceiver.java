/*
 * Adds no overrides, so every JPush message event gets the base receiver's behaviour.
 */
package icar.com.icarandroid.mode;

import cn.jpush.android.service.JPushMessageReceiver;

public class MyJPushBroadcastReceiver extends JPushMessageReceiver {
}
