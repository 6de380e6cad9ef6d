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
        // The notification id is the request code, so each notification keeps its own PendingIntent.
        // FLAG_CANCEL_CURRENT cancels an earlier one under the same id, so the newest intent's
        // extras are the ones delivered. Android 12 and later refuse one that is not marked immutable.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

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
