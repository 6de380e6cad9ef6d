/*
 * Tests the 谁能接 share-list tab, the screen MainActivity shows first for seed user 1. The tests
 * cover the rows, pull-to-refresh, paging, the star/demand/time filters, banner taps, read marks
 * and offline caching. Rows are read through the adapter that HeaderViewListAdapter wraps, so
 * header and footer positions aren't counted. Where URLs matter, Urls.isTestServer turns on
 * request logging under the VolleyNetTool tag, and @After turns it off. publish logs in the test
 * account to create shares, then signs user 1 back in.
 */
package com.dalrazo.app.sales.ui.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.bean.BidItemBean;
import com.dalrazo.app.sales.common.Urls;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.ui.activity.BidFirstActivity;
import com.dalrazo.app.sales.ui.activity.MainActivity;
import com.dalrazo.app.sales.ui.activity.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/** The share list tab "谁能接" of seed user 1, who sees the open shares 1001, 1007, 1002, 1003, 1004, 1005. */
public class ShareListFragmentTest extends AppTest {
    /**
     * This is the order the list shows the shares in, not numeric order; 1007 comes second.
     */
    private static final List<String> OPEN = asList("1001", "1007", "1002", "1003", "1004", "1005");

    @After
    public void quietLog() {
        Urls.isTestServer = false;
    }

    @Test
    public void theListShowsTheOpenSharesOfOthers() {
        MainActivity main = openMain();
        assertTrue(main.getCurrentFragment() instanceof ShareListFragment);
        assertEquals(OPEN, shares());
        // texts() entries take the form "view id: text".
        assertTrue(app.texts().contains("tv_share_company_name: 星河科技"));
    }

    @Test
    public void pullingDownShowsANewShare() {
        openMain();
        // The share is published after the list has loaded, so it only appears after a pull: 6 + 1
        // = 7 rows.
        publish(1);
        pull();
        assertEquals(7, shares().size());
        assertTrue(app.texts().contains("tv_share_company_name: 新客户1"));
    }

    @Test
    public void loadMoreAppendsThePageAfterTheRowsShown() {
        // Publishing before opening gives 6 + 15 = 21 open shares: 20 on page 1, one on page 2,
        // none on page 3, while the page number in the URL still advances.
        publish(15);
        openMain();
        Urls.isTestServer = true;
        assertEquals(20, shares().size());
        more();
        assertEquals(21, shares().size());
        assertTrue(lastShareListUrl().contains("/p/2"));
        more();
        assertEquals(21, shares().size());
        assertTrue(lastShareListUrl().contains("/p/3"));
    }

    @Test
    public void starDemandAndTimeFiltersNarrowTheList() {
        openMain();
        // Three-star narrows to 1007 and 1003, program position 2 leaves 1003, and time position 1
        // leaves nothing. All three spinner labels then read 已选 ("selected").
        chooseStars("rl_home_share_star_3");
        assertEquals(asList("1007", "1003"), shares());
        choose("tv_spinner_program", 2);
        assertEquals(asList("1003"), shares());
        choose("tv_spinner_time", 1);
        assertEquals(Collections.emptyList(), shares());
        assertEquals("星级已选 项目已选 时间已选", texts("tv_spinner_hotel", "tv_spinner_program", "tv_spinner_time"));
    }

    @Test
    public void filtersSendStarCodesAndListPositionsAndNothingForNoFilter() {
        openMain();
        Urls.isTestServer = true;
        chooseStars("rl_home_share_star_5", "rl_home_share_star_3");
        // Choosing five-star then three-star sends star/1,3, so the codes sent aren't the star
        // counts.
        assertTrue(lastShareListUrl().contains("/star/1,3"));
        choose("tv_spinner_program", 2);
        // Program position 2 is sent as dem/2. Position 0 and the all-stars group send no dem or
        // star segment at all, and the full list returns.
        assertTrue(lastShareListUrl().contains("/dem/2"));
        choose("tv_spinner_program", 0);
        assertFalse(lastShareListUrl().contains("/dem/"));
        chooseStars("rl_home_share_star_all");
        assertFalse(lastShareListUrl().contains("/star/"));
        assertEquals(OPEN, shares());
    }

    @Test
    public void bannerTapsSwitchTabsOrOpenAWebPage() {
        MainActivity main = openMain();
        // Banner types 1 to 3 switch to the submit, bids and user tabs, and type 4 opens a web
        // page. rb_main_tab_2 goes back to the share list before each tap so the banner is shown
        // again.
        tapBanner(1);
        assertTrue(main.getCurrentFragment() instanceof ShareSubmitFragment);
        app.click("rb_main_tab_2");
        tapBanner(2);
        assertTrue(main.getCurrentFragment() instanceof MyBidListFragment);
        app.click("rb_main_tab_2");
        tapBanner(3);
        assertTrue(main.getCurrentFragment() instanceof UserFragment);
        app.click("rb_main_tab_2");
        tapBanner(4);
        assertTrue(app.current() instanceof WebViewActivity);
        assertEquals(Urls.baseUrl + "share/1001", app.current().getIntent().getStringExtra("web_url"));
    }

    @Test
    public void theBannersStopTurningOnceTheScreenIsClosed() {
        openMain();
        ViewPager pager = (ViewPager) app.view("top_viewpager");
        // After the screen closes, ten idle seconds on the main looper must not move the pager, so
        // the carousel's timed turning has stopped.
        app.current().finish();
        app.settle();
        int shown = pager.getCurrentItem();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(shown, pager.getCurrentItem());
    }

    @Test
    public void openingAnUnreadShareShowsItAndMarksItRead() {
        openMain();
        Urls.isTestServer = true;
        // Position 2 is share 1001, the first row; the two positions before it belong to the
        // list's headers.
        app.item("main_listview", 2, false);
        assertTrue(app.current() instanceof BidFirstActivity);
        assertEquals("1001", app.current().getIntent().getStringExtra("share_id"));
        assertEquals("share_list", app.current().getIntent().getStringExtra("page_come_from"));
        app.back();
        assertTrue(app.texts().contains("btn_share_read_blue: 已读"));
        app.item("main_listview", 2, false);
        app.back();
        // Counts caseread requests. Opening 1001 twice must send exactly one, so an already-read
        // share is not marked again; after a pull the 已读 ("read") label still shows.
        int reads = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VolleyNetTool")) {
            reads += item.msg.contains("Salesapi/caseread/") ? 1 : 0;
        }
        assertEquals(1, reads);
        pull();
        assertTrue(app.texts().contains("btn_share_read_blue: 已读"));
    }

    @Test
    public void offlineTheFirstPageComesFromTheCache() {
        openMain();
        // Leaving and reopening offline shows the cached first page, the default star label, a
        // banner adapter and a network toast; load more then changes nothing.
        app.back();
        network(false);
        open(MainActivity.class, null);
        assertEquals(OPEN, shares());
        assertEquals("全部星级", text("tv_spinner_hotel"));
        assertTrue(((ViewPager) app.view("top_viewpager")).getAdapter() != null);
        assertEquals("请检查网络连接！", app.toast());
        more();
        assertEquals(OPEN, shares());
    }

    @Test
    public void aListThatCameEmptyOfflineIsFilledByPullingDownOnceOnline() {
        // Nothing was loaded online earlier in this test, so the offline list starts empty until a
        // pull once online.
        signIn();
        network(false);
        open(MainActivity.class, null);
        assertEquals(Collections.emptyList(), shares());
        network(true);
        pull();
        assertEquals(OPEN, shares());
    }

    /** Wi-Fi and mobile data both connected, or both disconnected. */
    private void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both Wi-Fi and mobile get the same state; the 0 and true are the subtype and the
        // available flag of ShadowNetworkInfo.newInstance.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            Shadows.shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(connected
                    ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }

    private MainActivity openMain() {
        signIn();
        return open(MainActivity.class, null);
    }

    /** The share ids of the list's rows, in order. */
    private List<String> shares() {
        ListView list = (ListView) app.view("main_listview");
        // Unwrapping skips the header and footer positions; each remaining item is a BidItemBean
        // whose getId is the share id.
        Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            ids.add(((BidItemBean) rows.getItem(i)).getId());
        }
        return ids;
    }

    /** A finger drags the list down from its top and lets go. */
    private void pull() {
        ListView list = (ListView) app.view("main_listview");
        // Touch down at y 100, move to y 400 after 50 ms and lift at 100 ms, a 300 px downward
        // drag from the top of the list.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        app.settle();
    }

    /** Taps the list's 加载更多 footer. */
    private void more() {
        ListView list = (ListView) app.view("main_listview");
        // The footer is the last adapter position; building it with no convertView and clicking it
        // requests the next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        app.settle();
    }

    /**
     * Opens the star panel, taps each group in the order given, then submits; the order decides
     * the order of codes in the URL.
     */
    private void chooseStars(String... groups) {
        app.click("tv_spinner_hotel");
        for (String group : groups) {
            app.click(group);
        }
        app.click("btn_home_share_star_submit");
    }

    /**
     * Opens the spinner's dropdown and taps the entry at position in lv_spinner_list.
     */
    private void choose(String spinner, int position) {
        app.click(spinner);
        app.item("lv_spinner_list", position, false);
    }

    /** The last share-list URL the app logged (its debug log is on while Urls.isTestServer is). */
    private String lastShareListUrl() {
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VolleyNetTool")) {
            last = item.msg.contains("Salesapi/getShareList") ? item.msg : last;
        }
        return last;
    }

    /** Taps the banner of a carousel type; the seed's carousel holds types 1..4 in that order. */
    private void tapBanner(int type) {
        ViewPager pager = (ViewPager) app.view("top_viewpager");
        // Assumes the pager repeats the four types in blocks of four: current item 9 with type 3
        // gives 9 / 4 * 4 + 2 = 10, and current item 8 with type 1 gives 8.
        int page = pager.getCurrentItem() / 4 * 4 + type - 1;
        ((View) pager.getAdapter().instantiateItem(pager, page)).performClick();
        app.settle();
    }

    /** The test account publishes n shares (each pushed to user 1), then user 1 signs in again. */
    private void publish(int n) {
        // Every share gets the same fields except the numbered username and company name; signIn
        // at the end returns to user 1.
        call(l -> ManagerFactory.getUserManager().login(l));
        for (int i = 1; i <= n; i++) {
            Map<String, Object> p = new Hashtable<>();
            p.put("username", "客户" + i);
            p.put("sex", "1");
            p.put("mobile", "13700001000");
            p.put("company_name", "新客户" + i);
            p.put("city", "21");
            p.put("address", "浦东新区");
            p.put("start_date", "2027-05-01");
            p.put("start_time", "1");
            p.put("end_date", "2027-05-01");
            p.put("end_time", "2");
            p.put("members", "50");
            p.put("level", "1");
            p.put("price", "10000");
            p.put("require_item", "3");
            p.put("comments", "会议");
            call(l -> ManagerFactory.getBidManager().submitCase(0, p, l));
        }
        signIn();
    }
}
