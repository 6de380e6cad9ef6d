package com.dalrazo.app.sales.ui.viewutils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dalrazo.app.sales.R;

/**
 * Notification Utils
 * <p>
 * show notification
 */
public class NotificationUtils {

    /**
     * A notification posted with an id already showing replaces that notification.
     */
    public static void showNotification(Context context, String title, String message, Intent intent, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Request code 0 is shared by every call. FLAG_CANCEL_CURRENT cancels any earlier matching
        // PendingIntent, so the newest intent's extras are the ones delivered.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        builder.setContentTitle(title).setContentIntent(pendingIntent)
                .setContentText(message).setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.notification_icon);

        builder.build().flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(id, builder.build());
    }


}
