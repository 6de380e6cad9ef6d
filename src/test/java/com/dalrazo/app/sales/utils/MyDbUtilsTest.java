/*
 * Writes an on-disk database at version 2 that has both push tables but no userid column. It then
 * signs in, opens messages and has a bid-cancel push delivered, checking that the message list
 * still shows the push's company name. The version is set and the file closed before signIn, so
 * the app meets the old file when it opens its database.
 */
package com.dalrazo.app.sales.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalrazo.app.sales.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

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
        // setVersion writes SQLite's user_version, the number an app compares with its own schema
        // version to decide on an upgrade.
        old.setVersion(2);
        old.close();
        signIn();
        openMessages();
        cancelBid(501, "预算不足");
        deliverPushes();
        assertEquals("华东医药", text("tv_message_company_name"));
    }
}
