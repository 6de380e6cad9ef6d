package com.dalrazo.app.sales.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalrazo.app.sales.AppDriver;
import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.stubserver.StubServer;
import com.dalrazo.app.sales.ui.activity.BidDetailActivity;
import com.dalrazo.app.sales.ui.activity.BidFirstActivity;
import com.dalrazo.app.sales.ui.activity.LoginActivity;
import com.dalrazo.app.sales.ui.activity.MainActivity;
import com.dalrazo.app.sales.ui.activity.NewShareMsgActivity;
import com.dalrazo.app.sales.ui.activity.OpponentMsgActivity;
import com.dalrazo.app.sales.ui.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

public class JPushReceiverTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aBidPushShowsInTheMessageListAndIsMarkedReadOnTheServer() {
        signIn();
        open(MainActivity.class, new Intent(context, MainActivity.class).putExtra("fragment", 1));
        cancelBid(501);
        String msgId = (String) deliverPushes().get(0).get("msg_id");
        assertEquals("华东医药", text("tv_message_company_name"));
        assertEquals("1", text("btn_message_red_point"));
        assertEquals("您的报价状态更新为：订单已取消", text("tv_message_recent_msg"));
        app.waitFor(() -> readOnServer(msgId));
    }

    @Test
    public void openingABidPushShowsTheBidWithItsMessagesAndClearsItsBadge() {
        signIn();
        open(MainActivity.class, new Intent(context, MainActivity.class).putExtra("fragment", 1));
        cancelBid(501);
        openPush(deliverPushes().get(0));
        assertTrue(app.current() instanceof BidDetailActivity);
        assertEquals("滨江大酒店", text("tv_message_send_name"));
        assertEquals("您的报价状态更新为：订单已取消-,-滨江大酒店 · 华东医药", text("tv_message_content"));
        app.back();
        assertEquals("华东医药", text("tv_message_company_name"));
        assertNull(app.find("btn_message_red_point"));
    }

    @Test
    public void openingAPushBeforeSignInShowsTheLogin() {
        JPushInterface.open(context, 1, "1", "", "{\"type\":1002,\"bid_id\":501}");
        app.settle();
        assertTrue(app.current() instanceof LoginActivity);
    }

    @Test
    public void sharePushesOpenTheShareAndLinkPushesOpenThePage() {
        signIn();
        open(MainActivity.class, new Intent(context, MainActivity.class).putExtra("fragment", 1));
        setOpponentAndLetUser2TakeAShare();
        List<Map<String, Object>> pushes = deliverPushes();
        openPush(pushes.get(0));
        assertEquals("new_share", app.current().getIntent().getStringExtra("push_msg_type"));
        assertEquals(shareId(pushes.get(0)), text("tv_share_id"));
        app.back();
        openPush(pushes.get(1));
        assertTrue(app.current() instanceof BidFirstActivity);
        assertEquals("opponent", app.current().getIntent().getStringExtra("push_msg_type"));
        assertEquals("1004", text("tv_share_id"));
        app.back();
        assertNull(app.find("btn_message_red_point"));
        JPushInterface.open(context, 3, "3", "", "{\"type\":2001,\"url\":\"" + StubServer.start() + "share/1001\"}");
        app.settle();
        assertTrue(app.current() instanceof WebViewActivity);
    }

    @Test
    public void bidMessagesMergePerBidAndARepeatedMessageIsKeptOnce() {
        signIn();
        open(MainActivity.class, new Intent(context, MainActivity.class).putExtra("fragment", 1));
        cancelBid(501);
        String extra = (String) deliverPushes().get(0).get("extra");
        JPushInterface.deliver(context, 9, "9001", "第二条消息-,-详情", extra);
        JPushInterface.deliver(context, 9, "9001", "第二条消息-,-详情", extra);
        app.settle();
        assertEquals(1, count("tv_message_company_name"));
        assertEquals("2", text("btn_message_red_point"));
        assertEquals("第二条消息", text("tv_message_recent_msg"));
        app.item("lv_main_message", 0, false);
        assertEquals(2, count("tv_message_content"));
    }

    @Test
    public void eachPushTypeGoesToItsOwnListAndCountsAsUnread() {
        signIn();
        open(MainActivity.class, new Intent(context, MainActivity.class).putExtra("fragment", 1));
        cancelBid(501);
        setOpponentAndLetUser2TakeAShare();
        List<Map<String, Object>> pushes = deliverPushes();
        assertEquals(3, count("btn_message_red_point"));
        assertEquals(3, call(l -> ManagerFactory.getDBManager().loadUnreadCount(l)));
        open(NewShareMsgActivity.class, null);
        assertEquals(1, count("tv_share_id"));
        assertEquals(shareId(pushes.get(1)), text("tv_share_id"));
        open(OpponentMsgActivity.class, null);
        assertEquals(1, count("tv_share_id"));
        assertEquals("［外滩花园酒店］接了蓝海教育的需求", text("tv_message_title"));
        open(BidDetailActivity.class, new Intent(context, BidDetailActivity.class).putExtra("bid_id", 501));
        assertEquals(1, count("tv_message_content"));
    }

    private void cancelBid(int bidId) {
        Map<String, Object> params = new HashMap<>();
        params.put("bid_id", bidId);
        params.put("cancel_reason", "1");
        params.put("cancel_comments", "预算不足");
        call(l -> ManagerFactory.getBidManager().cancelBid(0, params, l));
    }

    /** User 1 watches hotel 3; user 2 then publishes a share and takes share 1004 with hotel 3. */
    private void setOpponentAndLetUser2TakeAShare() {
        Map<String, Object> opponent = new HashMap<>();
        opponent.put("hotel_id", "3");
        opponent.put("id", "0");
        opponent.put("mark", "2");
        call(l -> ManagerFactory.getBidManager().setOpponent(0, opponent, l));
        AppDriver.startBackend("wx-openid-2", "wx-unionid-2");
        signIn();
        Map<String, Object> share = new HashMap<>();
        share.put("username", "王先生");
        share.put("mobile", "13700000000");
        share.put("company_name", "测试公司");
        share.put("start_date", "2027-05-01");
        share.put("end_date", "2027-05-02");
        share.put("members", "50");
        share.put("level", "1");
        share.put("price", "30000");
        share.put("require_item", "1");
        call(l -> ManagerFactory.getBidManager().submitCase(0, share, l));
        Map<String, Object> bid = new HashMap<>();
        bid.put("hotel_id", "3");
        bid.put("share_id", "1004");
        bid.put("conf_price_all", "9000");
        bid.put("accept", "1");
        call(l -> ManagerFactory.getBidManager().submitBid(0, bid, l));
        AppDriver.startBackend("wx-openid-1", "wx-unionid-1");
        signIn();
    }

    /** Hands seed user 1's waiting pushes to the app as the push service would. */
    private List<Map<String, Object>> deliverPushes() {
        List<Map<String, Object>> pushes = StubServer.takePushes("13800000001");
        for (Map<String, Object> push : pushes) {
            String id = (String) push.get("msg_id");
            JPushInterface.deliver(context, Integer.parseInt(id), id, (String) push.get("alert"), (String) push.get("extra"));
        }
        app.settle();
        return pushes;
    }

    private static String shareId(Map<String, Object> push) {
        return new Gson().fromJson((String) push.get("extra"), JsonObject.class).get("share_id").getAsString();
    }

    private void openPush(Map<String, Object> push) {
        String id = (String) push.get("msg_id");
        JPushInterface.open(context, Integer.parseInt(id), id, (String) push.get("alert"), (String) push.get("extra"));
        app.settle();
    }

    private String text(String idName) {
        return ((TextView) app.view(idName)).getText().toString();
    }

    private int count(String idName) {
        int n = 0;
        for (String line : app.texts().split("\n")) {
            n += line.startsWith(idName + ":") ? 1 : 0;
        }
        return n;
    }

    /** Whether the replacement server holds the push as read (it keeps no public view of this). */
    private static boolean readOnServer(String msgId) throws Exception {
        Field field = StubServer.class.getDeclaredField("pushes");
        field.setAccessible(true);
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
        return false;
    }
}
