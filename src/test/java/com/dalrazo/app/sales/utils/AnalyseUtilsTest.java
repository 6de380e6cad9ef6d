/*
 * Checks, in order, the events the analytics SDK records at three steps: the main screen opening
 * after sign-in, a bid-cancel push arriving, and that push being opened. events is cleared before
 * each step, so each assertion sees only that step's events.
 */
package com.dalrazo.app.sales.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.ui.activity.MainActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

public class AnalyseUtilsTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pagesAndPushesAreTracked() {
        List<String> events = SensorsDataAPI.sharedInstance(context).events;
        // Cleared first because the list belongs to the shared instance and may hold events from
        // earlier activity.
        events.clear();
        signIn();
        open(MainActivity.class, null);
        assertEquals(Arrays.asList("app_page_start", "app_page_change"), events);
        events.clear();
        cancelBid(501, "预算不足");
        Map<String, Object> push = deliverPushes().get(0);
        assertEquals(Arrays.asList("app_receive_push_bid_msg", "timer_begin:app_open_msg_duration"), events);
        events.clear();
        // Replays the delivered push's msg_id, alert and extra as an opened notification, which
        // should end the timer started on receipt and log a page start.
        JPushInterface.open(context, 1, (String) push.get("msg_id"), (String) push.get("alert"), (String) push.get("extra"));
        app.settle();
        assertEquals(Arrays.asList("timer_end:app_open_msg_duration", "app_page_start"), events);
    }
}
