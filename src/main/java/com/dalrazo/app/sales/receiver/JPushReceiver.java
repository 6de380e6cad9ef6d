/*
 * Receives JPush broadcasts, logs the action with every extra, and branches on the action string.
 * Only notification arrival and notification opening do more than log: both hand the intent extras
 * to the DB manager from ManagerFactory. Registration, custom message, rich-push and
 * connection-change actions are logged, and any other action is logged as unhandled.
 */
package com.dalrazo.app.sales.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.utils.MyLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle runs before the action check, so the extras of every broadcast are logged,
        // including unhandled ones.
        MyLog.logInfo(TAG, "JPush onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            MyLog.logInfo(TAG, "接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            MyLog.logInfo(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            MyLog.logInfo(TAG, "接收到推送下来的通知");
            // The whole bundle is passed on, so the DB manager reads the notification fields it
            // needs from it.
            ManagerFactory.getDBManager().receivePush(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            MyLog.logInfo(TAG, "用户点击打开了通知");

            // Opening a notification is delegated the same way, and the receiver itself starts no
            // activity.
            ManagerFactory.getDBManager().onNotificationOpened(context, bundle);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            MyLog.logInfo(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is missing.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            MyLog.logInfo(TAG, "连接状态：" + intent.getAction() + " connected state change to " + connected);
        } else {
            MyLog.logInfo(TAG, "其他： Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one line per key, each starting with a newline. The notification id is read as an
        // int and connection change as a boolean, because those extras are not strings.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra JSON string is skipped and adds nothing to the result.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    MyLog.logInfo(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each JSON field becomes its own line under the same outer key; for example,
                    // extra {"a":1,"b":"x"} adds the lines [a - 1] and [b - x].
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON is printed, the loop moves on to the next key, and lines
                    // already appended are kept.
                    e.printStackTrace();
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
