/*
 * Drives pushes into the app through JPushInterface.deliver and JPushInterface.open, then checks
 * the message tab, the screens that open and the server's read marks. Some pushes come from the
 * replacement server's queue, produced by cancelBid, user2Publishes or competitorTakesShare1004,
 * and some are built by hand with their own ids and extras. The count helper tallies lines of
 * app.texts by id name, and readOnServer reaches into StubServer's private push list by
 * reflection.
 */
package com.dalrazo.app.sales.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.stubserver.StubServer;
import com.dalrazo.app.sales.ui.activity.BidDetailActivity;
import com.dalrazo.app.sales.ui.activity.BidFirstActivity;
import com.dalrazo.app.sales.ui.activity.LoginActivity;
import com.dalrazo.app.sales.ui.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

public class JPushReceiverTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aBidPushShowsInTheMessageListAndIsMarkedReadOnTheServer() {
        signIn();
        openMessages();
        cancelBid(501, "预算不足");
        // Keeps the delivered push's msg_id so it can be looked up on the server afterwards.
        String msgId = (String) deliverPushes().get(0).get("msg_id");
        assertEquals("华东医药", text("tv_message_company_name"));
        assertEquals("1", text("btn_message_red_point"));
        assertEquals("您的报价状态更新为：订单已取消", text("tv_message_recent_msg"));
        // The read mark can land after the screen updates, so the test polls the server's record.
        app.waitFor(() -> readOnServer(msgId));
    }

    @Test
    public void openingABidPushShowsTheBidWithItsMessagesAndClearsItsBadge() {
        signIn();
        openMessages();
        cancelBid(501, "预算不足");
        // Opening the push, rather than only delivering it, must lead to the bid's detail screen.
        openPush(deliverPushes().get(0));
        assertTrue(app.current() instanceof BidDetailActivity);
        assertEquals("滨江大酒店", text("tv_message_send_name"));
        // The detail keeps the alert's whole text, -,- separator included, while the list row
        // shows only the part before the separator.
        assertEquals("您的报价状态更新为：订单已取消-,-滨江大酒店 · 华东医药", text("tv_message_content"));
        app.back();
        assertEquals("华东医药", text("tv_message_company_name"));
        // Viewing the bid's messages clears its badge, so the row's red point is gone.
        assertNull(app.find("btn_message_red_point"));
    }

    @Test
    public void openingAPushBeforeSignInShowsTheLogin() {
        // With no signIn, opening a bid push finds no session and the app shows the login screen
        // instead of the bid.
        JPushInterface.open(context, 1, "1", "", "{\"type\":1002,\"bid_id\":501}");
        app.settle();
        assertTrue(app.current() instanceof LoginActivity);
    }

    @Test
    public void sharePushesOpenTheShareAndLinkPushesOpenThePage() {
        signIn();
        openMessages();
        // Queues a new-share push for seed user 1; competitorTakesShare1004 then queues the
        // opponent push, so two pushes arrive in that order.
        user2Publishes(1);
        competitorTakesShare1004();
        List<Map<String, Object>> pushes = deliverPushes();
        // Two separate rows each carry a badge.
        assertEquals(2, count("btn_message_red_point"));
        openPush(pushes.get(0));
        // push_msg_type tells the opened screen which kind of push led to it.
        assertEquals("new_share", app.current().getIntent().getStringExtra("push_msg_type"));
        assertEquals(shareId(pushes.get(0)), text("tv_share_id"));
        app.back();
        openPush(pushes.get(1));
        assertTrue(app.current() instanceof BidFirstActivity);
        assertEquals("opponent", app.current().getIntent().getStringExtra("push_msg_type"));
        assertEquals("1004", text("tv_share_id"));
        app.back();
        // Opening both pushes has cleared both badges.
        assertNull(app.find("btn_message_red_point"));
        // Type 2001 with a url opens that page in WebViewActivity; the url is built on the base
        // URL that StubServer.start() returns.
        JPushInterface.open(context, 3, "3", "", "{\"type\":2001,\"url\":\"" + StubServer.start() + "share/1001\"}");
        app.settle();
        assertTrue(app.current() instanceof WebViewActivity);
    }

    @Test
    public void bidMessagesMergePerBidAndARepeatedMessageIsKeptOnce() {
        signIn();
        openMessages();
        cancelBid(501, "预算不足");
        // Reuses the first push's extra so the hand-made pushes belong to bid 501.
        String extra = (String) deliverPushes().get(0).get("extra");
        // The same message id 9001 is delivered twice; the second copy must be dropped, so the
        // badge goes from 1 to 2 rather than 3.
        JPushInterface.deliver(context, 9, "9001", "第二条消息-,-详情", extra);
        JPushInterface.deliver(context, 9, "9001", "第二条消息-,-详情", extra);
        app.settle();
        // All the deliveries merge into one row for the bid.
        assertEquals(1, count("tv_message_company_name"));
        assertEquals("2", text("btn_message_red_point"));
        assertEquals("第二条消息", text("tv_message_recent_msg"));
        app.item("lv_main_message", 0, false);
        // Two messages, the original and 9001, since the repeated 9001 was not kept.
        assertEquals(2, count("tv_message_content"));
    }

    @Test
    public void aPushWhoseExtraIsNotJsonIsLeftOut() {
        signIn();
        openMessages();
        // An extra that is not JSON makes the push be left out, so the list is shown but has no
        // row.
        JPushInterface.deliver(context, 7, "7001", "新消息", "not json");
        app.settle();
        assertTrue(app.view("lv_main_message").isShown());
        assertNull(app.find("tv_message_company_name"));
    }

    @Test
    public void aRowReusedForABidWithoutAlertShowsNoOtherBidsMessage() {
        signIn();
        openMessages();
        cancelBid(501, "预算不足");
        deliverPushes();
        // A push for bid 503 with a null alert becomes position 0, moving bid 501's row to
        // position 1.
        JPushInterface.deliver(context, 8, "8001", null, "{\"type\":1002,\"bid_id\":503,\"title\":\"远航物流\"}");
        app.settle();
        ListView list = (ListView) app.view("lv_main_message");
        // Builds bid 501's row fresh so its recent-message text is filled in.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("您的报价状态更新为：订单已取消", ((TextView) row.findViewById(R.id.tv_message_recent_msg)).getText().toString());
        // scrolling hands that row's view to the newer bid, whose push came without alert
        list.getAdapter().getView(0, row, list);
        // Reusing that view for bid 503 must clear the text, not leave bid 501's message behind.
        assertEquals("", ((TextView) row.findViewById(R.id.tv_message_recent_msg)).getText().toString());
    }

    private static String shareId(Map<String, Object> push) {
        return new Gson().fromJson((String) push.get("extra"), JsonObject.class).get("share_id").getAsString();
    }

    private void openPush(Map<String, Object> push) {
        String id = (String) push.get("msg_id");
        // msg_id serves both as the int notification id and as the string message id, the same way
        // deliverPushes uses it.
        JPushInterface.open(context, Integer.parseInt(id), id, (String) push.get("alert"), (String) push.get("extra"));
        app.settle();
    }

    private int count(String idName) {
        int n = 0;
        // Counts lines of app.texts that begin with the id name and a colon, one line per shown
        // view.
        for (String line : app.texts().split("\n")) {
            n += line.startsWith(idName + ":") ? 1 : 0;
        }
        return n;
    }

    /** Whether the replacement server holds the push as read (it keeps no public view of this). */
    private static boolean readOnServer(String msgId) throws Exception {
        // StubServer's push list is private and static, hence reflection and get(null).
        Field field = StubServer.class.getDeclaredField("pushes");
        field.setAccessible(true);
        // Holds the StubServer class lock during the walk, so code changing the list under that
        // lock must wait.
        synchronized (StubServer.class) {
            for (Object push : (List<?>) field.get(null)) {
                Field id = push.getClass().getDeclaredField("id");
                Field read = push.getClass().getDeclaredField("read");
                id.setAccessible(true);
                read.setAccessible(true);
                if (msgId.equals(id.get(push))) {
                    return read.getBoolean(push);
                }
            }
        }
        // A push not yet in the list counts as unread, so waitFor keeps polling.
        return false;
    }
}
