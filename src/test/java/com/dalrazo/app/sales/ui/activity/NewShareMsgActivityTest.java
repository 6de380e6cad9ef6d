/*
 * Tests the new-share message screen reached from the message tab. Shares published by a second
 * user become messages once deliverPushes runs. The tests then tap, long-press or page through
 * message_listview and check the navigation, the read mark and the tab's red point. rows collects
 * share ids from PushShareBean items only, so items of other types are skipped.
 */
package com.dalrazo.app.sales.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.bean.PushShareBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class NewShareMsgActivityTest extends AppTest {

    @Test
    public void tappingACustomerMessageOpensTheShareAndMarksItRead() {
        signIn();
        openMessages();
        String shareId = user2Publishes(1).get(0);
        deliverPushes();
        // With a single message delivered, row 0 of the main message list is the new-share row.
        app.item("lv_main_message", 0, false);
        assertTrue(app.current() instanceof NewShareMsgActivity);
        assertNull(app.find("tv_message_read"));
        // Position 1 holds the message in this list, the same child the long-press test holds.
        app.item("message_listview", 1, false);
        assertTrue(app.current() instanceof BidFirstActivity);
        assertEquals(shareId, text("tv_share_id"));
        app.back();
        // Coming back from the share shows 已读 on the message, and leaving the screen clears the
        // tab's red point.
        assertEquals("已读", text("tv_message_read"));
        app.back();
        assertNull(app.find("btn_message_red_point"));
    }

    @Test
    public void longPressDeletesACustomerMessage() {
        signIn();
        openMessages();
        user2Publishes(1);
        deliverPushes();
        open(NewShareMsgActivity.class, null);
        app.hold(((ListView) app.view("message_listview")).getChildAt(1));
        assertTrue(app.current() instanceof NewShareMsgActivity);
        app.click("btn_dialog_ok");
        assertNull(app.find("tv_share_id"));
        app.back();
        // Deleting the only message also removes the red point, and reopening the screen shows the
        // message stays gone.
        assertNull(app.find("btn_message_red_point"));
        open(NewShareMsgActivity.class, null);
        assertNull(app.find("tv_share_id"));
    }

    @Test
    public void messagesComeInPagesOf20AndPullingDownAddsTheOlderOnes() {
        signIn();
        openMessages();
        // With 21 shares published, the first page shows 20 of them: shareIds[1..20], leaving out
        // shareIds[0]. After the pull-down, all 21 appear in the order user2Publishes returned
        // them.
        List<String> shareIds = user2Publishes(21);
        deliverPushes();
        NewShareMsgActivity screen = open(NewShareMsgActivity.class, null);
        ListView list = (ListView) screen.findViewById(com.dalrazo.app.sales.R.id.message_listview);
        assertEquals(20, rows(list).size());
        assertEquals(shareIds.subList(1, 21), rows(list));
        // Scrolls to the top so that the downward drag below starts at the head of the list.
        list.setSelection(0);
        app.settle();
        long t = SystemClock.uptimeMillis();
        // The three events share one down time and are 100 ms apart. Together they form a single
        // down-move-up gesture dragging 590 pixels downward.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 600, 0));
        app.settle();
        assertEquals(shareIds, rows(list));
    }

    private static List<String> rows(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof PushShareBean) {
                ids.add(((PushShareBean) list.getItemAtPosition(i)).getShare_id());
            }
        }
        return ids;
    }
}
