package com.dalrazo.app.sales.controler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.stubserver.StubServer;
import com.dalrazo.app.sales.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

public class UnreadPushTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void missedPushesAreFetchedWhenTheMainScreenOpens() {
        signIn();
        cancelBid(501, "预算不足");
        openMessages();
        assertEquals("华东医药", text("tv_message_company_name"));
        assertEquals("1", text("btn_message_red_point"));
        assertArrayEquals(new long[]{200, 200, 200, 200},
                shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        assertTrue(StubServer.takePushes("13800000001").isEmpty());
    }

    @Test
    public void inTheBackgroundMissedPushesPostANotificationThatOpensTheMessageTab() throws Exception {
        signIn();
        cancelBid(501, "预算不足");
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        open(MainActivity.class, null);
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
        assertEquals("易销通", shadowOf(notification).getContentTitle());
        assertEquals("您有新的订单消息，点击查看。", shadowOf(notification).getContentText());
        notification.contentIntent.send();
        app.settle();
        assertEquals("华东医药", text("tv_message_company_name"));
    }
}
