/*
 * Checks that pushes queued on the server while no screen was open reach the app once the main
 * screen opens on its message tab: the cancelled bid's row appears with a badge of 1, the vibrator
 * runs a four-step pattern, and seed user 1's queue on the server is left empty.
 */
package com.dalrazo.app.sales.controler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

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
}
