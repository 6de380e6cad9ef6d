/*
 * Checks the screens for shares the signed-in user published, against shares seeded on the server.
 * ShareHistoryActivity holds two lists in a ViewPager: index 0 for open shares and index 1 for
 * finished ones. tab switches pages and settles. companies reads each data row's company name by
 * asking the adapter for fresh views, so rows off screen count too. The WeChat test compares only
 * the analytics events recorded after the detail screen opened.
 */
package com.dalrazo.app.sales.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The shares a user published: history, detail, progress, delete, and sharing one to WeChat. */
public class PublishedSharesTest extends AppTest {

    @Test
    public void historyFromTheSubmitTabListsOpenAndFinishedSharesInTwoTabs() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The test expects the fragment extra 4 to open MainActivity on the submit tab, whose
        // right title-bar button leads to the history.
        intent.putExtra("fragment", 4);
        open(MainActivity.class, intent);
        app.click("tv_top_view_right");

        assertTrue(app.current() instanceof ShareHistoryActivity);
        assertEquals("[嘉禾传媒]", companies(0).toString());
        tab(1);
        assertEquals("[恒通贸易, 万象会展]", companies(1).toString());
    }

    @Test
    public void loadMoreAppendsTheNextPageOfTwenty() {
        signIn();
        // Twenty new shares plus the one open share already seeded make 21. The first page shows
        // 20, and loading more adds the 21st, the seeded 嘉禾传媒, at index 20.
        for (int i = 0; i < 20; i++) {
            Map<String, Object> params = new HashMap<>();
            params.put("company_name", "公司" + i);
            params.put("start_date", "2027年5月3日");
            params.put("end_date", "2027年5月3日");
            call(l -> ManagerFactory.getBidManager().submitCase(0, params, l));
        }
        open(ShareHistoryActivity.class, null);
        assertEquals(20, companies(0).size());

        // The footer sits at the last position, so count - 1 reaches it.
        row(list(0), list(0).getCount() - 1).performClick(); // the footer 加载更多
        app.settle();
        assertEquals(21, companies(0).size());
        assertEquals("嘉禾传媒", companies(0).get(20));
    }

    @Test
    public void detailShowsTheShareCopiedIntoABidRowAndItsStatus() {
        signIn();
        open(ShareHistoryActivity.class, null);
        // Position 1 is the same open-share row the other tests reach with row(list(0), 1), here
        // share 1008.
        app.item("listview", 1, false);

        assertTrue(app.current() instanceof ShareDetailActivity);
        // One joined string checks every field of the share as copied into the bid row layout.
        assertEquals("1008 嘉禾传媒 上海 五星级 黄浦区 200 150000 会议、餐饮 小二阿乐",
                texts("tv_share_id", "tv_share_company_name", "tv_share_city", "tv_share_level", "tv_share_address",
                        "tv_share_members", "tv_share_price", "tv_share_require_item", "tv_xiaoer_alias_name"));
        // Only the date and the period word are fixed; the rest of each time is matched by \S*.
        assertTrue(texts("tv_share_start_time", "tv_share_end_time").matches("2027-01-25 \\S*下午 2027-01-25 \\S*晚上"));
        assertEquals("已有酒店接单 共有1家酒店接单", texts("tv_bid_status", "tv_bid_status_detail"));
        // The hotel-name view of the bid layout is absent from the share detail.
        assertNull(app.find("tv_bid_hotel_name"));
    }

    @Test
    public void theButtonsOfAShareFollowItsStatus() {
        signIn();
        open(ShareHistoryActivity.class, null);
        // An open share shows progress, hides delete and has no cancel button at all, while
        // finished row 1 hides both buttons.
        View open = row(list(0), 1);
        assertEquals(View.VISIBLE, open.findViewById(R.id.btn_share_progress).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.btn_share_delete).getVisibility());
        assertNull(open.findViewById(R.id.btn_bid_cancle));

        tab(1);
        View closed = row(list(1), 1);
        assertEquals(View.GONE, closed.findViewById(R.id.btn_share_progress).getVisibility());
        assertEquals(View.GONE, closed.findViewById(R.id.btn_share_delete).getVisibility());
    }

    @Test
    public void progressFromTheHistoryRowListsTheSteps() {
        signIn();
        open(ShareHistoryActivity.class, null);
        // The progress button of the open share row leads to ShareProgressActivity for share 1008,
        // whose steps must appear in order: published, then taken by a hotel.
        row(list(0), 1).findViewById(R.id.btn_share_progress).performClick();
        app.settle();

        assertTrue(app.current() instanceof ShareProgressActivity);
        assertEquals("1008 嘉禾传媒", texts("tv_share_id", "tv_share_company_name"));
        assertTrue(app.texts().matches("(?s).*需求已发布.*外滩花园酒店已接单.*"));
    }

    @Test
    public void progressOfAClosedShareShowsTheClosedView() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareProgressActivity.class);
        // Share 1009 is closed, so the closed view replaces the list of steps.
        intent.putExtra("share_id", "1009");
        open(ShareProgressActivity.class, intent);

        assertTrue(app.texts().contains("该订单已关闭"));
        assertFalse(app.texts().contains("需求已发布"));
    }

    @Test
    public void aFinishedShareIsDeletedFromItsDetailAndLeavesTheHistory() {
        signIn();
        open(ShareHistoryActivity.class, null);
        tab(1);
        // Row 2 of the finished tab can be deleted: its delete button shows and its progress
        // button is hidden, unlike row 1.
        assertEquals(View.VISIBLE, row(list(1), 2).findViewById(R.id.btn_share_delete).getVisibility());
        assertEquals(View.GONE, row(list(1), 2).findViewById(R.id.btn_share_progress).getVisibility());

        row(list(1), 2).performClick();
        app.settle();
        app.click("btn_share_delete");

        // Deleting from the detail returns to the history, and the finished tab is down to one
        // share.
        assertEquals("删除成功", app.toast());
        assertTrue(app.current() instanceof ShareHistoryActivity);
        assertEquals("[恒通贸易]", companies(1).toString());
    }

    @Test
    public void theTitleBarSharesTheCaseToWeixin() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareDetailActivity.class);
        intent.putExtra("share_id", "1008");
        open(ShareDetailActivity.class, intent);
        List<String> events = SensorsDataAPI.sharedInstance(null).events;
        // The size is kept before the click, so only events recorded by the share are compared.
        int before = events.size();

        app.click("tv_top_view_share");
        assertEquals("微信", text("tv_dialog_share_weixin"));
        app.click("tv_dialog_share_weixin");

        // Choosing WeChat closes the share dialog and records exactly one event.
        assertNull(app.find("tv_dialog_share_weixin"));
        assertEquals("[app_socail_share_to_weixin]", events.subList(before, events.size()).toString());
    }

    private void tab(int index) {
        ((ViewPager) app.view("pst_viewpager")).setCurrentItem(index);
        app.settle();
    }

    private List<String> companies(int index) {
        ListView list = list(index);
        List<String> names = new ArrayList<>();
        // The bounds skip header and footer positions. A null convert view builds each row afresh,
        // so positions off screen are read too.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.tv_share_company_name)).getText().toString());
        }
        return names;
    }
}
