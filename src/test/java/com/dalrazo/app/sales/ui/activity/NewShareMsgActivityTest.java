package com.dalrazo.app.sales.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalrazo.app.sales.AppDriver;
import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.bean.PushShareBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

public class NewShareMsgActivityTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tappingACustomerMessageOpensTheShareAndMarksItRead() throws Exception {
        signIn();
        open(MainActivity.class, new Intent(context, MainActivity.class).putExtra("fragment", 1));
        String shareId = user2Publishes(1).get(0);
        deliverPushes();
        app.item("lv_main_message", 0, false);
        assertTrue(app.current() instanceof NewShareMsgActivity);
        assertNull(app.find("tv_message_read"));
        app.item("message_listview", 1, false);
        assertTrue(app.current() instanceof BidFirstActivity);
        assertEquals(shareId, text("tv_share_id"));
        app.back();
        assertEquals("已读", text("tv_message_read"));
        app.back();
        assertNull(app.find("btn_message_red_point"));
    }

    @Test
    public void longPressDeletesACustomerMessage() throws Exception {
        signIn();
        open(MainActivity.class, new Intent(context, MainActivity.class).putExtra("fragment", 1));
        user2Publishes(1);
        deliverPushes();
        open(NewShareMsgActivity.class, null);
        app.item("message_listview", 1, true);
        app.click("btn_dialog_ok");
        assertNull(app.find("tv_share_id"));
        app.back();
        assertNull(app.find("btn_message_red_point"));
        open(NewShareMsgActivity.class, null);
        assertNull(app.find("tv_share_id"));
    }

    @Test
    public void messagesComeInPagesOf20AndPullingDownAddsTheOlderOnes() throws Exception {
        signIn();
        open(MainActivity.class, new Intent(context, MainActivity.class).putExtra("fragment", 1));
        List<String> shareIds = user2Publishes(21);
        deliverPushes();
        NewShareMsgActivity screen = open(NewShareMsgActivity.class, null);
        ListView list = (ListView) screen.findViewById(com.dalrazo.app.sales.R.id.message_listview);
        assertEquals(20, rows(list).size());
        assertEquals(shareIds.subList(1, 21), rows(list));
        list.setSelection(0);
        app.settle();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 600, 0));
        app.settle();
        assertEquals(shareIds, rows(list));
    }

    /** Seed user 2 publishes shares, which makes the server push each to seed user 1; returns their ids. */
    private List<String> user2Publishes(int count) {
        AppDriver.startBackend("wx-openid-2", "wx-unionid-2");
        signIn();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Map<String, Object> share = new HashMap<>();
            share.put("username", "王先生");
            share.put("mobile", "13700000000");
            share.put("company_name", "测试公司" + i);
            share.put("start_date", "2027-05-01");
            share.put("end_date", "2027-05-02");
            share.put("members", "50");
            share.put("level", "1");
            share.put("price", "30000");
            share.put("require_item", "1");
            ResponseBean answer = (ResponseBean) call(l -> ManagerFactory.getBidManager().submitCase(0, share, l));
            ids.add(new Gson().fromJson(answer.getData(), JsonObject.class).get("share_id").getAsString());
        }
        AppDriver.startBackend("wx-openid-1", "wx-unionid-1");
        signIn();
        return ids;
    }

    /** Hands seed user 1's waiting pushes to the app one after another, as the push service would. */
    private void deliverPushes() throws InterruptedException {
        for (Map<String, Object> push : StubServer.takePushes("13800000001")) {
            String id = (String) push.get("msg_id");
            JPushInterface.deliver(context, Integer.parseInt(id), id, (String) push.get("alert"), (String) push.get("extra"));
            app.step();
            Thread.sleep(5);
        }
        app.settle();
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

    private String text(String idName) {
        return ((TextView) app.view(idName)).getText().toString();
    }
}
