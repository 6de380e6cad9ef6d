/*
 * Checks what the boot broadcast starts. With a signed-in WeChat user and the process reported as
 * background, boot starts MainService and BackService, and the missed push becomes notification
 * 100, which opens the message tab when tapped. With no WeChat user stored, no service starts.
 */
package com.dalrazo.app.sales.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.BackService;
import com.dalrazo.app.sales.MainService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

public class BootUpReceiverTest extends AppTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /** After boot the app runs without a screen: MainService's catch-up posts the missed pushes as a notification. */
    @Test
    public void afterBootMissedPushesPostANotificationThatOpensTheMessageTab() throws Exception {
        signIn();
        cancelBid(501, "预算不足");
        // Robolectric's ActivityManager shadow reports this process at background importance, so
        // no screen of the app counts as in front.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        app.settle();
        // MainService must sit at position 0 of the services the driver saw and BackService at
        // position 1.
        assertEquals(MainService.class, app.services.get(0).getClass());
        assertEquals(BackService.class, app.services.get(1).getClass());

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification comes from the services' catch-up, so the test polls for id 100 instead
        // of reading it at once.
        app.waitFor(() -> shadowOf(notifications).getNotification(100) != null);
        Notification notification = shadowOf(notifications).getNotification(100);
        assertEquals("易销通 您有新的订单消息，点击查看。", shadowOf(notification).getContentTitle() + " " + shadowOf(notification).getContentText());
        // Cancelling first lets the last check show that opening the main screen posts nothing
        // new.
        notifications.cancelAll();
        // Sending the content intent stands for a tap on the notification.
        notification.contentIntent.send();
        app.settle();
        assertEquals("华东医药", text("tv_message_company_name"));
        assertNull(shadowOf(notifications).getNotification(100)); // the main screen's catch-up does not replay it
    }

    @Test
    public void afterBootNothingStartsWithoutAWeixinUser() {
        // There is no signIn call here, so no WeChat user is stored.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        app.settle();
        assertTrue(app.services.isEmpty());
    }
}
