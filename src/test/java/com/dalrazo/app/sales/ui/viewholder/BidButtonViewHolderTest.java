/*
 * Checks a bid's button row in two places: BidDetailActivity for seeded bids 501 to 506, and the
 * share history lists, both backed by StubServer. shownButtons probes every id in BUTTONS, so each
 * expected string lists exactly the ids for which app.find gives a view, in BUTTONS order. The
 * record of a customer call is confirmed by reading the server's private state through reflection
 * in calls and field. The history tests switch the ViewPager page and settle before reading its
 * list.
 */
package com.dalrazo.app.sales.ui.viewholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.stubserver.StubServer;
import com.dalrazo.app.sales.ui.activity.BidDetailActivity;
import com.dalrazo.app.sales.ui.activity.MainActivity;
import com.dalrazo.app.sales.ui.activity.ShareHistoryActivity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The buttons of a bid row or detail: which ones a status shows, and the calls, bid-again, progress and delete. */
public class BidButtonViewHolderTest extends AppTest {
    /**
     * shownButtons walks this array, so this order is also the order of the expected strings
     * below.
     */
    private static final String[] BUTTONS = {"btn_bid_info", "btn_share_progress", "btn_share_delete",
            "btn_bid_call_xiaoer", "btn_bid_call_user", "btn_bid_cancle", "btn_bid_revise", "btn_bid_preview",
            "btn_bid_success", "btn_bid_next", "btn_goto_bid"};

    @Test
    public void theButtonsFollowTheBidStatus() {
        signIn();
        // Keys are bid ids; the values are List.toString forms, so the order and the ", "
        // separator both count.
        Map<Integer, String> expected = new HashMap<>();
        expected.put(501, "[btn_share_progress, btn_bid_call_xiaoer, btn_bid_cancle, btn_bid_revise, btn_bid_preview]");
        expected.put(502, "[btn_share_progress, btn_bid_call_xiaoer, btn_bid_call_user, btn_bid_cancle, btn_bid_preview,"
                + " btn_bid_success]");
        expected.put(503, "[btn_share_progress, btn_bid_call_xiaoer, btn_bid_call_user, btn_bid_next]");
        expected.put(504, "[btn_bid_info, btn_share_progress, btn_bid_call_xiaoer, btn_bid_call_user]");
        expected.put(505, "[btn_bid_info, btn_bid_call_xiaoer, btn_bid_call_user]");
        expected.put(506, "[btn_bid_call_xiaoer, btn_goto_bid]");
        for (int bidId = 501; bidId <= 506; bidId++) {
            open(BidDetailActivity.class, detail(bidId));
            assertEquals("bid " + bidId, expected.get(bidId), shownButtons().toString());
        }
        // Bids 503 and 504 are opened again to check button texts: 上传合同 on the next-step button
        // and the review message on the info button.
        open(BidDetailActivity.class, detail(503));
        assertEquals("上传合同", text("btn_bid_next"));
        open(BidDetailActivity.class, detail(504));
        assertEquals("小二正在审核合同", text("btn_bid_info"));
    }

    @Test
    public void callingTheCustomerDialsHerAndRecordsTheCallAndTheAgentIsDialedToo() throws Exception {
        signIn();
        open(BidDetailActivity.class, detail(502));
        // The first click has no CALL_PHONE permission, so nothing is dialed; Robolectric records
        // the permission request as a started activity with the REQUEST_PERMISSIONS action, which
        // is taken first.
        app.view("btn_bid_call_user").performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(app.current()).getLastRequestedPermission().requestedPermissions[0]);

        // Once the permission is granted, the same click dials the customer's number. The server's
        // count rises only after the app's request reaches StubServer, so it is waited for rather
        // than read at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        app.view("btn_bid_call_user").performClick();
        assertEquals("tel:13700000003", dialed());
        app.waitFor(() -> calls(502) == 1);
        // The agent button needs no new grant, because the permission is already held.
        app.view("btn_bid_call_xiaoer").performClick();
        assertEquals("tel:4008000000", dialed());
    }

    @Test
    public void goingToBidAgainClosesTheBidAndOpensTheShareList() {
        signIn();
        open(BidDetailActivity.class, detail(506));
        // Bidding again must leave MainActivity as the only activity on the stack, with the detail
        // screen closed.
        app.click("btn_goto_bid");

        assertTrue(app.current() instanceof MainActivity);
        assertEquals(1, app.stack.size());
    }

    @Test
    public void deletingAFinishedShareFromItsHistoryRowReloadsTheHistory() {
        signIn();
        open(ShareHistoryActivity.class, null);
        ((ViewPager) app.view("pst_viewpager")).setCurrentItem(1);
        app.settle();
        ListView finished = list(1);
        // rows leaves out header and footer views, so 2 is the number of finished shares in the
        // list.
        assertEquals(2, rows(finished));
        row(finished, 2).findViewById(R.id.btn_share_delete).performClick();
        // Waits so the delete call and the reload finish before the toast and the row count are
        // read.
        app.settle();

        assertEquals("删除成功", app.toast());
        assertTrue(app.current() instanceof ShareHistoryActivity);
        // The same ListView object now holds one row, so the list was reloaded in place while the
        // history screen stayed current.
        assertEquals(1, rows(finished));
    }

    @Test
    public void aRowViewReusedForAClosedShareShowsNeitherProgressNorDelete() {
        signIn();
        open(ShareHistoryActivity.class, null);
        ListView open = list(0);
        ((ViewPager) app.view("pst_viewpager")).setCurrentItem(1);
        app.settle();
        ListView finished = list(1);
        // scrolling hands the view of 1008 (进度) or of 1010 (删除) to the closed share 1009
        for (View reused : new View[]{row(open, 1), row(finished, 2)}) {
            // Calling getView directly with a view taken from another row does what a scroll does.
            // The adapter must reset both buttons to GONE rather than keep the state of the reused
            // view.
            View row = finished.getAdapter().getView(1, reused, finished);
            assertEquals(View.GONE, row.findViewById(R.id.btn_share_progress).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.btn_share_delete).getVisibility());
        }
    }

    private List<String> shownButtons() {
        // Probes every id on the current screen; an id whose view app.find does not give is left
        // out.
        List<String> shown = new ArrayList<>();
        for (String id : BUTTONS) {
            if (app.find(id) != null) {
                shown.add(id);
            }
        }
        return shown;
    }

    private static int rows(ListView list) {
        // For example, a count of 4 with one header and one footer means 2 data rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private String dialed() {
        // Takes the next started activity, so it is called once per click; an earlier unread start
        // would be taken instead.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getData().toString();
    }

    /** How many calls to the customer the server has recorded for the bid (read from its state). */
    private static int calls(int bidId) throws Exception {
        // Walks StubServer's private static st, its bids list and each bid's id and calls. It
        // returns -1 when no bid has the id, which never equals 1, so waitFor keeps waiting.
        Object state = field(StubServer.class, null, "st");
        for (Object bid : (List<?>) field(state.getClass(), state, "bids")) {
            if ((Integer) field(bid.getClass(), bid, "id") == bidId) {
                return (Integer) field(bid.getClass(), bid, "calls");
            }
        }
        return -1;
    }

    private static Object field(Class<?> cls, Object owner, String name) throws Exception {
        // owner is null for a static field; setAccessible allows reading the server's private
        // members.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
