package com.dalrazo.app.sales.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.stubserver.StubServer;
import com.dalrazo.app.sales.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

public class MyDbUtilsTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aVersion2DatabaseGainsTheUseridColumnAndKeepsTakingPushes() {
        SQLiteDatabase old = context.openOrCreateDatabase("dalrazo.db2", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE \"com_dalrazo_app_sales_bean_PushBidBean\" (\"bid_id\" INTEGER PRIMARY KEY, \"count\" INTEGER,"
                + " \"notifaction_id\" INTEGER, \"time\" INTEGER, \"message_id\" TEXT, \"msgDetail\" TEXT, \"alert\" TEXT, \"title\" TEXT)");
        old.execSQL("CREATE TABLE \"com_dalrazo_app_sales_bean_PushShareBean\" (\"share_id\" TEXT PRIMARY KEY, \"message_id\" TEXT,"
                + " \"notifaction_id\" INTEGER, \"time\" INTEGER, \"alert\" TEXT, \"read\" INTEGER, \"title\" TEXT, \"cdate\" INTEGER,"
                + " \"level\" TEXT, \"price\" TEXT, \"members\" TEXT, \"start_date\" TEXT, \"end_date\" TEXT)");
        old.setVersion(2);
        old.close();
        signIn();
        open(MainActivity.class, new Intent(context, MainActivity.class).putExtra("fragment", 1));
        Map<String, Object> params = new HashMap<>();
        params.put("bid_id", 501);
        params.put("cancel_reason", "1");
        params.put("cancel_comments", "预算不足");
        call(l -> ManagerFactory.getBidManager().cancelBid(0, params, l));
        Map<String, Object> push = StubServer.takePushes("13800000001").get(0);
        JPushInterface.deliver(context, 1, (String) push.get("msg_id"), (String) push.get("alert"), (String) push.get("extra"));
        app.settle();
        assertEquals("华东医药", ((TextView) app.view("tv_message_company_name")).getText().toString());
    }
}
