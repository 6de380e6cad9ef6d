package com.dalrazo.app.sales.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalrazo.app.sales.AppDriver;
import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

public class OpponentMsgActivityTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tappingACompetitorMessageOpensTheShareAndMarksItRead() {
        signIn();
        open(MainActivity.class, new Intent(context, MainActivity.class).putExtra("fragment", 1));
        competitorTakesShare1004();
        app.item("lv_main_message", 0, false);
        assertTrue(app.current() instanceof OpponentMsgActivity);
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
        open(MainActivity.class, new Intent(context, MainActivity.class).putExtra("fragment", 1));
        competitorTakesShare1004();
        open(OpponentMsgActivity.class, null);
        app.item("message_listview", 1, true);
        app.click("btn_dialog_ok");
        assertNull(app.find("tv_share_id"));
        app.back();
        open(OpponentMsgActivity.class, null);
        assertNull(app.find("tv_share_id"));
    }

    /** Seed user 1 watches hotel 3; seed user 2 takes share 1004 with it; the server's push reaches the app. */
    private void competitorTakesShare1004() {
        Map<String, Object> opponent = new HashMap<>();
        opponent.put("hotel_id", "3");
        opponent.put("id", "0");
        opponent.put("mark", "2");
        call(l -> ManagerFactory.getBidManager().setOpponent(0, opponent, l));
        AppDriver.startBackend("wx-openid-2", "wx-unionid-2");
        signIn();
        Map<String, Object> bid = new HashMap<>();
        bid.put("hotel_id", "3");
        bid.put("share_id", "1004");
        bid.put("conf_price_all", "9000");
        bid.put("accept", "1");
        call(l -> ManagerFactory.getBidManager().submitBid(0, bid, l));
        AppDriver.startBackend("wx-openid-1", "wx-unionid-1");
        signIn();
        for (Map<String, Object> push : StubServer.takePushes("13800000001")) {
            String id = (String) push.get("msg_id");
            JPushInterface.deliver(context, Integer.parseInt(id), id, (String) push.get("alert"), (String) push.get("extra"));
        }
        app.settle();
    }

    private String text(String idName) {
        return ((TextView) app.view(idName)).getText().toString();
    }
}
