/*
 * Tests the 我的报价 tab (MyBidListFragment), opened with rb_main_tab_3 on MainActivity, whose pages
 * 0, 1 and 2 hold the statuses listed in the class comment. The tests read the fragment's holders
 * array directly: each holder's items are the loaded bids and its listView is that page's list.
 * Paging tests switch Urls.isTestServer on after the first page has loaded. That way the app logs
 * request URLs under the VolleyNetTool tag, and lastBidUrl picks out the load-more request. The
 * @After method switches the static flag off again.
 */
package com.dalrazo.app.sales.ui.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.BidItemBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.common.Urls;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.ui.activity.BidDetailActivity;
import com.dalrazo.app.sales.ui.activity.BidHistoryActivity;
import com.dalrazo.app.sales.ui.activity.MainActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The tab 我的报价: seed user 1 (two hotels) has bid 501 待入选, 502 待沟通, 503 and 504 待核实. */
public class MyBidListFragmentTest extends AppTest {

    /**
     * Urls.isTestServer is static, so leaving it on would keep URL logging going in the tests that
     * follow.
     */
    @After
    public void quietLog() {
        Urls.isTestServer = false;
    }

    @Test
    public void myBidsAreListedUnderTheirStatusTabs() {
        // Page 0 is the one shown on opening, so no tab tap is needed first.
        MyBidListFragment bids = openBids();
        assertEquals(asList(501), bids(bids, 0));
        tab(1);
        assertEquals(asList(502), bids(bids, 1));
        tab(2);
        assertEquals(asList(503, 504), bids(bids, 2));
    }

    @Test
    public void loadMoreAppendsThePageAfterTheLastBidAndHotel() {
        // Logs in the test account through the user manager so it can publish ten shares; each
        // share_id is read from the JSON data of the response.
        call(l -> ManagerFactory.getUserManager().login(l));
        List<Object> shares = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ResponseBean published = (ResponseBean) call(l -> ManagerFactory.getBidManager().submitCase(0, params(
                    "company_name", "新客户", "start_date", "2027-05-01", "end_date", "2027-05-01", "level", "1",
                    "require_item", "3"), l));
            shares.add(new Gson().fromJson(published.getData(), Map.class).get("share_id"));
        }
        // signIn switches back to seed user 1, who bids on every new share with both hotels: 10
        // shares × 2 hotels = 20 new bids on page 0 besides 501.
        signIn();
        for (Object share : shares) {
            for (String hotel : new String[]{"1", "2"}) {
                call(l -> ManagerFactory.getBidManager().submitBid(0, params("share_id", share, "hotel_id", hotel), l));
            }
        }
        MyBidListFragment bids = openBids();
        // Logging starts only after the first page has loaded, so the last logged bid URL is the
        // load-more request.
        Urls.isTestServer = true;
        // The first page holds 20 rows, so 501, the 21st, only arrives with page 2.
        assertEquals(20, bids.holders[0].items.size());
        BidItemBean last = bids.holders[0].items.get(19);
        more(bids, 0);
        assertEquals(21, bids.holders[0].items.size());
        assertEquals(501, bids.holders[0].items.get(20).getBid_id());
        String url = lastBidUrl();
        // The page-2 request carries the last row's bid_id as max_id, its id as max_share_id, the
        // page number 2 and type 1.
        assertTrue(url, url.contains("/max_id/" + last.getBid_id()) && url.contains("/max_share_id/" + last.getId())
                && url.contains("/p/2") && url.contains("/type/1"));
    }

    @Test
    public void aUserWithOneHotelPagesByTheLastShareId() {
        // These properties select a different WeChat identity for signIn, the user with one hotel
        // whose page 0 holds 507 and 508.
        System.setProperty("umeng.weixin.openid", "wx-openid-2");
        System.setProperty("umeng.weixin.unionid", "wx-unionid-2");
        MyBidListFragment bids = openBids();
        assertEquals(asList(507, 508), bids(bids, 0));
        Urls.isTestServer = true;
        more(bids, 0);
        assertEquals(asList(507, 508), bids(bids, 0));
        String url = lastBidUrl();
        // For this user, loading more adds nothing, and the request pages by max_id alone, with no
        // max_share_id.
        assertTrue(url, url.contains("/max_id/1002") && !url.contains("max_share_id") && url.contains("/p/2"));
    }

    @Test
    public void confirmingADealTakesTheBidOffTheTab() {
        MyBidListFragment bids = openBids();
        tab(1);
        // The first confirm is cancelled and 502 stays; the second is accepted, which empties page
        // 1 and puts 502 into the type-1 history.
        app.click("btn_bid_success");
        assertTrue(app.texts().contains("tv_dialog_message_text: 您确定已经成单了吗？"));
        app.click("btn_dialog_cancel");
        assertEquals(asList(502), bids(bids, 1));
        app.click("btn_bid_success");
        app.click("btn_dialog_ok");
        assertEquals("已确认成交", app.toast());
        assertEquals(asList(), bids(bids, 1));
        // The history call returns a list of BidItemBean.
        Object history = call(l -> ManagerFactory.getBidManager().getBidHistory(0, params("type", 1), l));
        List<Integer> done = new ArrayList<>();
        for (Object bid : (List<?>) history) {
            done.add(((BidItemBean) bid).getBid_id());
        }
        assertTrue(done.contains(502));
    }

    @Test
    public void confirmingADealLeavesNoOldRowsOnTheCheckTabBesideIt() {
        // Page 2 is visited first so its list holds laid-out rows for 503 and 504 before the deal
        // is confirmed.
        MyBidListFragment bids = openBids();
        tab(2);
        assertEquals(asList(503, 504), bids(bids, 2));
        tab(1);
        app.click("btn_bid_success");
        app.click("btn_dialog_ok");
        assertEquals("已确认成交", app.toast());
        // the page of 待核实 beside the shown one is laid out; its list was emptied for a reload
        ListView checking = bids.holders[2].listView;
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < checking.getChildCount(); i++) {
            // Only children holding tv_bid_status count as bid rows; anything else in the list is
            // ignored.
            if (checking.getChildAt(i).findViewById(R.id.tv_bid_status) != null) {
                shown.add(i);
            }
        }
        assertEquals(asList(), shown);
        // Showing page 2 again loads both bids back.
        tab(2);
        assertEquals(asList(503, 504), bids(bids, 2));
    }

    @Test
    public void aRowOpensItsBidAndTheTitleOpensTheHistory() {
        openBids();
        // List position 1 is bid 501, the first bid, so position 0 isn't a bid row.
        app.item("listview", 1, false);
        assertTrue(app.current() instanceof BidDetailActivity);
        assertEquals(501, app.current().getIntent().getIntExtra("bid_id", 0));
        // Even from the bids tab, the detail screen is told it came from share_list.
        assertEquals("share_list", app.current().getIntent().getStringExtra("page_come_from"));
        app.back();
        app.click("tv_top_view_right");
        assertTrue(app.current() instanceof BidHistoryActivity);
    }

    @Test
    public void anEmptyTabLeadsToTheShareList() {
        // Only the test account is logged in, without signIn, and its bid tab has no orders, so
        // the empty view with its button is shown.
        call(l -> ManagerFactory.getUserManager().login(l));
        MainActivity main = open(MainActivity.class, null);
        app.click("rb_main_tab_3");
        assertTrue(app.texts().contains("暂无订单"));
        assertFalse(app.texts().contains("tv_share_id"));
        app.click("btn_empty_button");
        assertTrue(main.getCurrentFragment() instanceof ShareListFragment);
    }

    @Test
    public void aRowViewReusedForABidAwaitingChoiceHidesTheCustomer() {
        MyBidListFragment bids = openBids();
        tab(1);
        ListView chosen = bids.holders[1].listView;
        ListView waiting = bids.holders[0].listView;
        // scrolling hands the view of 502 (待沟通, its customer shown) to 501 (待入选)
        View reused = row(chosen, 1);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.rl_share_customer_container).getVisibility());
        View row = waiting.getAdapter().getView(1, reused, waiting);
        assertEquals(View.GONE, row.findViewById(R.id.rl_share_customer_container).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_bid_state_container).getVisibility());
    }

    /**
     * Signs in as seed user 1, opens the main screen on the bids tab and returns the fragment now
     * current.
     */
    private MyBidListFragment openBids() {
        signIn();
        MainActivity main = open(MainActivity.class, null);
        app.click("rb_main_tab_3");
        return (MyBidListFragment) main.getCurrentFragment();
    }

    /**
     * Returns the bid ids held by one page's holder, in list order.
     */
    private List<Integer> bids(MyBidListFragment bids, int tab) {
        List<Integer> ids = new ArrayList<>();
        for (BidItemBean bid : bids.holders[tab].items) {
            ids.add(bid.getBid_id());
        }
        return ids;
    }

    /** Taps a tab title of the strip over the pages. */
    private void tab(int position) {
        ((ViewGroup) ((ViewGroup) app.view("pst_tabs")).getChildAt(0)).getChildAt(position).performClick();
        app.settle();
    }

    /** Taps the 加载更多 footer of a tab's list. */
    private void more(MyBidListFragment bids, int tab) {
        ListView list = bids.holders[tab].listView;
        // The footer is the adapter's last position; building it with no convertView and clicking
        // it starts the next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        app.settle();
    }

    /** The last my-bids URL the app logged (its debug log is on while Urls.isTestServer is). */
    private String lastBidUrl() {
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VolleyNetTool")) {
            // Keeps overwriting with each matching message, so the newest bid URL wins; returns
            // null if none was logged.
            last = item.msg.contains("Salesapi/bid/") ? item.msg : last;
        }
        return last;
    }
}
