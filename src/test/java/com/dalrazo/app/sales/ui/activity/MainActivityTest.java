/*
 * Drives MainActivity through AppTest's helpers. Each test signs in, seeds server-side state
 * through the ManagerFactory managers with call, and opens the screen. It then clicks, taps or
 * holds views by their id names and asserts on the current activity, the fragment, the list rows
 * and the texts. Message rows are found by bid id with row, not by a fixed position, because their
 * order depends on which messages were delivered. The tab's red point count is read straight from
 * the RedPointRadioButton field by reflection.
 */
package com.dalrazo.app.sales.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.RadioButton;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.bean.PushBidBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.ui.fragment.MyBidListFragment;
import com.dalrazo.app.sales.ui.fragment.ShareListFragment;
import com.dalrazo.app.sales.ui.fragment.ShareSubmitFragment;
import com.dalrazo.app.sales.ui.fragment.UserFragment;
import com.dalrazo.app.sales.widget.RedPointRadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The main screen: its five tabs, the tab other screens and notifications ask for, and the message tab 消息. */
public class MainActivityTest extends AppTest {

    @Test
    public void theMainScreenOpensOnTheShareListAndTheTabsSwitch() {
        signIn();
        MainActivity main = open(MainActivity.class, null);
        assertTrue(main.getCurrentFragment() instanceof ShareListFragment);
        // When the screen opens, the second tab button is the checked one, matching the
        // ShareListFragment shown.
        assertTrue(((RadioButton) app.view("rb_main_tab_2")).isChecked());
        app.click("rb_main_tab_3");
        assertTrue(main.getCurrentFragment() instanceof MyBidListFragment);
        app.click("rb_main_tab_4");
        assertTrue(main.getCurrentFragment() instanceof ShareSubmitFragment);
        app.click("rb_main_tab_5");
        assertTrue(main.getCurrentFragment() instanceof UserFragment);
        // Tab 1 is checked by visibility rather than by fragment: the message list shows and the
        // content frame stops showing.
        app.click("rb_main_tab_1");
        assertTrue(app.view("lv_main_message").isShown());
        assertFalse(main.findViewById(com.dalrazo.app.sales.R.id.fl_main_content).isShown());
    }

    @Test
    public void aScreenThatAsksForTheShareListTabBringsTheMainScreenBackOnIt() {
        call(l -> ManagerFactory.getUserManager().login(l));
        MainActivity main = open(MainActivity.class, null);
        app.click("rb_main_tab_5");
        app.click("rl_myinfo_bid_list");
        assertTrue(app.current() instanceof BidHistoryActivity);
        // The empty-state button of the bid history must finish it and return to the same
        // MainActivity instance. That instance must now show the share list, although the user tab
        // was the last one selected.
        app.click("btn_empty_button");
        assertTrue(app.current() == main);
        assertTrue(main.getCurrentFragment() instanceof ShareListFragment);
    }

    @Test
    public void tappingABidMessageOpensItsBidAndClearsItsPoint() {
        signIn();
        // Seeds exactly one bid message, so the badge is expected to count 1.
        confirmDeal502();
        MainActivity main = openMessages();
        assertEquals(1, badge(main));
        // A plain tap (false) on row 0, which is the bid 502 message while it is the only row.
        app.item("lv_main_message", 0, false);
        assertTrue(app.current() instanceof BidDetailActivity);
        assertEquals(502, app.current().getIntent().getIntExtra("bid_id", 0));
        app.back();
        // After coming back, the row's red point and the tab badge both drop to zero, so opening
        // the bid marks it read.
        assertFalse(app.texts().contains("btn_message_red_point"));
        assertEquals(0, badge(main));
    }

    @Test
    public void pressingAndHoldingABidMessageOffersToDeleteIt() {
        signIn();
        confirmDeal502();
        openMessages();
        // A long press on the first visible row must keep MainActivity in front and show the
        // delete confirmation instead of navigating.
        app.hold(((ListView) app.view("lv_main_message")).getChildAt(0));
        assertTrue(app.current() instanceof MainActivity);
        assertTrue(app.texts().contains("tv_dialog_message_text: 是否要删除当前消息"));
        app.click("btn_dialog_ok");
        // The deleted bid's company text is gone at once, and again after leaving and reopening
        // the messages.
        assertFalse(app.texts().contains("远航物流"));
        app.back();
        openMessages();
        assertFalse(app.texts().contains("远航物流"));
    }

    @Test
    public void newShareAndCompetitorRowsOpenTheirLists() {
        signIn();
        // Seeds a competitor message for share 1004 and one share published by a second user. row
        // finds these rows under bid ids 2 and 1.
        competitorTakesShare1004();
        user2Publishes(1);
        openMessages();
        assertTrue(app.texts().contains("tv_message_recent_msg: 云帮手推送给您一个新订单"));
        // A long press (true) on the new-share row must open no dialog, unlike a bid row.
        app.item("lv_main_message", row(1), true);
        assertNull(ShadowDialog.getLatestDialog());
        // Adds a bid message and delivers the pending messages, so the list is rebound with bid
        // rows and special rows mixed.
        confirmDeal502();
        deliverPushes();
        ListView list = (ListView) app.view("lv_main_message");
        // scrolling hands the view of a bid's row to the new-share row
        list.getAdapter().getView(row(1), list.getChildAt(row(502) - list.getFirstVisiblePosition()), list).performLongClick();
        // Even when it is given a view from a bid row, the new-share row must not offer deletion.
        assertFalse(app.texts().contains("是否要删除当前消息"));
        // Plain taps are routed by row: bid id 1 opens NewShareMsgActivity, and bid id 2 opens
        // OpponentMsgActivity.
        app.item("lv_main_message", row(1), false);
        assertTrue(app.current() instanceof NewShareMsgActivity);
        app.back();
        app.item("lv_main_message", row(2), false);
        assertTrue(app.current() instanceof OpponentMsgActivity);
    }

    private void confirmDeal502() {
        // Has the bid manager report bid 502 on share 1003 as successfully submitted, which
        // produces the bid message the tests look for.
        call(l -> ManagerFactory.getBidManager().submitBidSuccess(0, params("bid_id", 502, "share_id", "1003"), l));
    }

    /** The list position of the message row of a bid id (1 = new shares, 2 = competitors). */
    private int row(int bidId) {
        ListView list = (ListView) app.view("lv_main_message");
        // Scans the adapter's items, not the visible children, so a row scrolled off screen is
        // still found; with no match the test fails with the id in the message.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((PushBidBean) list.getAdapter().getItem(i)).getBid_id() == bidId) {
                return i;
            }
        }
        throw new AssertionError("no message row for " + bidId);
    }

    /** The number drawn in the 消息 tab's red point. */
    private int badge(MainActivity main) {
        try {
            // count is private to RedPointRadioButton, so reflection reads it off the tab 1
            // button. A missing field or an access failure is rethrown unchecked and fails the
            // test.
            Field count = RedPointRadioButton.class.getDeclaredField("count");
            count.setAccessible(true);
            return count.getInt(main.findViewById(com.dalrazo.app.sales.R.id.rb_main_tab_1));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
