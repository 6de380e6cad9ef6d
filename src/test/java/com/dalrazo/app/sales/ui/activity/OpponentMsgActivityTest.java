/*
 * Mirrors the new-share message tests for the competitor message screen. The competitor taking
 * share 1004 is delivered as a message. A tap then opens the share and marks it read, and a long
 * press deletes the message.
 */
package com.dalrazo.app.sales.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dalrazo.app.sales.AppTest;

import org.junit.Test;

public class OpponentMsgActivityTest extends AppTest {

    @Test
    public void tappingACompetitorMessageOpensTheShareAndMarksItRead() {
        signIn();
        openMessages();
        competitorTakesShare1004();
        deliverPushes();
        app.item("lv_main_message", 0, false);
        assertTrue(app.current() instanceof OpponentMsgActivity);
        // The title names the competing hotel and the customer of the seeded share 1004.
        assertEquals("［外滩花园酒店］接了蓝海教育的需求", text("tv_message_title"));
        assertNull(app.find("tv_message_read"));
        app.item("message_listview", 1, false);
        assertTrue(app.current() instanceof BidFirstActivity);
        assertEquals("1004", text("tv_share_id"));
        app.back();
        assertEquals("已读", text("tv_message_read"));
        app.back();
        assertNull(app.find("btn_message_red_point"));
    }

    @Test
    public void longPressDeletesACompetitorMessage() {
        signIn();
        openMessages();
        competitorTakesShare1004();
        deliverPushes();
        open(OpponentMsgActivity.class, null);
        app.hold(((ListView) app.view("message_listview")).getChildAt(1));
        assertTrue(app.current() instanceof OpponentMsgActivity);
        app.click("btn_dialog_ok");
        // After confirming, no share id is left in the list, and reopening the screen shows the
        // deletion outlived the screen.
        assertNull(app.find("tv_share_id"));
        app.back();
        open(OpponentMsgActivity.class, null);
        assertNull(app.find("tv_share_id"));
    }
}
