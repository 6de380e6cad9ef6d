// A plain stand-in of the JPush push service: pushes reach the app as broadcasts to receiver.JPushReceiver.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    public static void stopPush(Context context) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putBoolean("stopped", true).apply();
    }

    /**
     * The tags are only saved locally and the callback runs at once with code 0 and a null alias;
     * the JPush SDK sends them to its service and reports the outcome later.
     */
    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putStringSet("tags", tags).apply();
        callback.gotResult(0, null, tags);
    }

    public static void deliver(Context context, int notificationId, String msgId, String alert, String extraJson) {
        if (!context.getSharedPreferences("jpush", Context.MODE_PRIVATE).getBoolean("stopped", false)) {
            send(context, ACTION_NOTIFICATION_RECEIVED, notificationId, msgId, alert, extraJson);
        }
    }

    public static void open(Context context, int notificationId, String msgId, String alert, String extraJson) {
        send(context, ACTION_NOTIFICATION_OPENED, notificationId, msgId, alert, extraJson);
    }

    private static void send(Context context, String action, int notificationId, String msgId, String alert, String extraJson) {
        Intent intent = new Intent(action);
        intent.setClassName(context.getPackageName(), "com.dalrazo.app.sales.receiver.JPushReceiver");
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        intent.putExtra(EXTRA_MSG_ID, msgId);
        intent.putExtra(EXTRA_ALERT, alert);
        intent.putExtra(EXTRA_EXTRA, extraJson);
        context.sendBroadcast(intent);
    }
}
