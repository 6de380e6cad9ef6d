/*
 * Follows one of the signed-in seed user's quotes across its screens. Most tests open a screen
 * from an intent that carries bid_id, act through AppDriver clicks and typing, then check shown
 * texts, the toast or the activity in front. Server-side results are read back through bid, which
 * calls getBidDetail and waits for its answer. The texts helper joins several views with spaces so
 * one assertion covers a whole line of the screen, and the rows helper reads a history tab through
 * its adapter.
 */
package com.dalrazo.app.sales.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.BidItemBean;
import com.dalrazo.app.sales.controler.ManagerFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Following a quote: its detail and messages, confirming the deal, the preview, cancelling, success pages, history. */
public class BidFollowTest extends AppTest {

    @Test
    public void theDetailShowsTheBidAndTheMessagesAboutIt() {
        signIn();
        // Cancelling before the screen opens queues a push about bid 501; delivering it gives the
        // detail screen a message to show.
        cancelBid(501, "改期");
        deliverPushes();
        open(BidDetailActivity.class, detail(501));

        // cancelBid sends reason 1, shown as 客户预算不足 (the first label on the cancel screen),
        // followed by the comment 改期.
        assertEquals("1002 华东医药 应标酒店：滨江大酒店 订单已取消 您已取消报价：客户预算不足 改期", texts("tv_share_id",
                "tv_share_company_name", "tv_bid_hotel_name", "tv_bid_status", "tv_bid_status_detail"));
        assertEquals("滨江大酒店 您的报价状态更新为：订单已取消-,-滨江大酒店 · 华东医药",
                texts("tv_message_send_name", "tv_message_content"));
    }

    @Test
    public void closingAnOlderBidScreenLeavesTheNewerOneOpen() {
        signIn();
        BidDetailActivity older = open(BidDetailActivity.class, detail(501));
        BidDetailActivity newer = open(BidDetailActivity.class, detail(502));
        // Both screens are the same activity class; finishing the older one must not take the
        // newer one down with it.
        older.finish();
        app.settle();
        // Only the newer screen is left on AppDriver's stack.
        assertEquals(1, app.stack.size());
        assertTrue(app.current() == newer && !newer.isFinishing());
    }

    @Test
    public void confirmingADealAsksFirstThenShowsTheBidAsDone() {
        signIn();
        open(BidDetailActivity.class, detail(502));
        // The click only opens a confirmation dialog; the deal is sent when its OK is clicked.
        app.click("btn_bid_success");
        assertEquals("您确定已经成单了吗？", texts("tv_dialog_message_text"));
        app.click("btn_dialog_ok");

        assertEquals("已确认成交", app.toast());
        assertEquals("已成交", texts("tv_bid_status"));
        // A bid that is done no longer shows the confirm button.
        assertNull(app.find("btn_bid_success"));
    }

    @Test
    public void thePreviewShowsTheServersPageAndItsTwoLinksLeadIntoTheApp() throws Exception {
        signIn();
        open(BidDetailActivity.class, detail(501));
        app.click("btn_bid_preview");
        WebView web = (WebView) app.view("wv_bid_preview");
        String page;
        // The preview URL is read back from the WebView shadow and fetched directly, because
        // Robolectric's WebView renders no page.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page.contains("滨江大酒店 报价单"));
        // Link taps are simulated by calling the screen's WebViewClient with each link's href; a
        // true result means the app handled the URL itself.
        WebViewClient client = shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, link(page, "修改报价")));
        app.settle();
        assertTrue(app.current() instanceof BidActivity);
        // The edit link opens BidActivity filled with the quote's half-day price.
        assertEquals("8000", texts("et_input_half_day"));
        app.back();

        assertTrue(client.shouldOverrideUrlLoading(web, link(page, "继续接单")));
        app.settle();
        assertTrue(app.current() instanceof MainActivity);
        // Continuing to take orders lands on the main screen's second tab, with the detail screen
        // still beneath it.
        assertEquals(R.id.rb_main_tab_2, ((RadioGroup) app.view("rg_main_tabs")).getCheckedRadioButtonId());
        assertTrue(app.stack.get(0).get() instanceof BidDetailActivity);
        assertEquals(2, app.stack.size());
    }

    @Test
    public void cancellingAQuoteSendsTheReasonAndEndsOnTheSuccessPage() {
        signIn();
        open(BidDetailActivity.class, detail(501));
        app.click("btn_bid_cancle");
        RadioGroup reasons = (RadioGroup) app.view("rg_order_cancle_reason");
        // Labels are checked in order, so clicking child 1 below picks the second reason.
        assertEquals("[客户预算不足, 酒店档期已满, 其他]", labels(reasons).toString());
        reasons.getChildAt(1).performClick();
        app.click("btn_order_cancle_submit");
        assertEquals("取消接单后就不能再次接此订单了，您是否仍然确定取消？", texts("tv_dialog_message_text"));
        app.click("btn_dialog_ok");

        assertEquals("报价已取消", app.toast());
        assertTrue(app.current() instanceof ShowSucessActivity);
        // Read back from the server, the state has changed and the description holds the chosen
        // label.
        assertEquals("订单已取消", bid(501).getBid_state());
        assertTrue(bid(501).getStatus_desc().contains("酒店档期已满"));
        app.click("btn_show_sucess_goto");
        assertTrue(app.current() instanceof MainActivity);
    }

    @Test
    public void theReasonOtherNeedsAComment() {
        signIn();
        open(BidCancleActivity.class, new Intent(RuntimeEnvironment.getApplication(), BidCancleActivity.class)
                .putExtra("bid_id", 502));
        app.click("btn_order_cancle_submit");
        // Submitting with no reason picked is refused with a toast.
        assertEquals("请选择取消理由", app.toast());

        RadioGroup reasons = (RadioGroup) app.view("rg_order_cancle_reason");
        // Child 2 is the last label, which needs a typed comment.
        reasons.getChildAt(2).performClick();
        app.click("btn_order_cancle_submit");
        assertEquals("请输入取消理由", app.toast());
        // The missing comment is caught before the confirmation dialog, so no dialog appears.
        assertNull(app.find("tv_dialog_message_text"));

        app.type("et_input_cancle_reason", "客户改期");
        app.click("btn_order_cancle_submit");
        app.click("btn_dialog_ok");
        // The server's description ends with the label and the comment, joined by a space.
        assertTrue(bid(502).getStatus_desc().endsWith("其他 客户改期"));
    }

    @Test
    public void aCancelTheServerRefusesIsToldAndTheScreenStays() {
        signIn();
        open(BidCancleActivity.class, new Intent(RuntimeEnvironment.getApplication(), BidCancleActivity.class)
                .putExtra("bid_id", 502));
        // meanwhile the quote was cancelled from another phone of the hotel
        cancelBid(502, "改期");
        ((RadioGroup) app.view("rg_order_cancle_reason")).getChildAt(0).performClick();
        // This submit reaches a bid that cancelBid above has already cancelled.
        app.click("btn_order_cancle_submit");
        app.click("btn_dialog_ok");

        // The server's refusal is shown as a toast and the cancel screen stays in front.
        assertEquals("当前状态不能取消报价", app.toast());
        assertTrue(app.current() instanceof BidCancleActivity);
    }

    @Test
    public void eachSuccessCodeHasItsOwnButtonAndNextScreen() {
        signIn();
        BidItemBean bid = bid(501);
        // Codes 0 to 4 index both arrays; for example, code 2 must label the button 查看订单详情 and
        // open BidDetailActivity.
        String[] buttons = {"查看报价预览", "查看报价预览", "查看订单详情", "继续接单", "完成"};
        Class<?>[] next = {BidPreviewActivity.class, BidPreviewActivity.class, BidDetailActivity.class,
                MainActivity.class, MainActivity.class};
        for (int code = 0; code <= 4; code++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowSucessActivity.class);
            intent.putExtra("Success_Code", code);
            intent.putExtra("bid_bean", bid);
            // Each pass opens a fresh success screen on top of whatever the previous click left in
            // front.
            open(ShowSucessActivity.class, intent);
            assertEquals(buttons[code], texts("btn_show_sucess_goto"));
            app.click("btn_show_sucess_goto");
            assertEquals(next[code], app.current().getClass());
        }
        List<String> broadcasts = new ArrayList<>();
        // Only two of the five codes must send the success broadcast, and both carry bid 501's
        // share id 1002.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.dalrazo.app.sales.Action_Bid_Success".equals(sent.getAction())) {
                broadcasts.add(sent.getStringExtra("share_id"));
            }
        }
        assertEquals("[1002, 1002]", broadcasts.toString());
        // Position 2 of AppDriver's stack must hold a detail screen for bid 501, the bid given to
        // every success screen.
        assertEquals(501, ((BidDetailActivity) app.stack.get(2).get()).getIntent().getIntExtra("bid_id", 0));
    }

    @Test
    public void historyFromMyQuotesListsDoneAndNotDoneQuotesInTwoTabs() {
        signIn();
        // Extra fragment 3 opens the main screen on the tab whose top-right view leads to the
        // history.
        open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("fragment", 3));
        app.click("tv_top_view_right");

        assertTrue(app.current() instanceof BidHistoryActivity);
        // Tab 0 holds the done quotes, read through the adapter of the pager's first page.
        assertEquals("[青禾食品 已成交]", rows(0).toString());
        ((ViewPager) app.view("pst_viewpager")).setCurrentItem(1);
        app.settle();
        assertEquals("[云帆软件 订单已取消]", rows(1).toString());
        // Position 1 is the first quote, because the pull header takes position 0.
        row(list(1), 1).performClick();
        app.settle();
        // Tapping the 云帆软件 row opens the detail for bid 506.
        assertEquals(506, app.current().getIntent().getIntExtra("bid_id", 0));
    }

    private BidItemBean bid(int bidId) {
        Map<String, Object> params = new HashMap<>();
        params.put("bid_id", bidId);
        // call returns the onSuccess data; a failure would come back as a ResponseBean and fail
        // this cast.
        return (BidItemBean) call(l -> ManagerFactory.getBidManager().getBidDetail(0, params, l));
    }

    private static String link(String page, String label) {
        // Finds the href of the anchor whose text starts with the label; the test fails if the
        // page has no such link.
        Matcher m = Pattern.compile("href=\"([^\"]*)\">" + label).matcher(page);
        assertTrue(m.find());
        return m.group(1);
    }

    private static List<String> labels(RadioGroup group) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            labels.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    private List<String> rows(int tab) {
        ListView list = list(tab);
        List<String> rows = new ArrayList<>();
        // Skips header and footer views so only quote rows are read, each one built fresh from the
        // adapter.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_share_company_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_bid_status)).getText());
        }
        return rows;
    }
}
