/*
 * Opens the fifth main tab after signing in and checks two things: the profile shows the expected
 * seed name and mobile, and each row opens its own screen and goes back to MainActivity. Both
 * tests start with openMe, which signs in before MainActivity is opened.
 */
package com.dalrazo.app.sales.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.bean.UserInfoBean;
import com.dalrazo.app.sales.ui.activity.BidHistoryActivity;
import com.dalrazo.app.sales.ui.activity.FeedbackActivity;
import com.dalrazo.app.sales.ui.activity.MainActivity;
import com.dalrazo.app.sales.ui.activity.MyIncomeActivity;
import com.dalrazo.app.sales.ui.activity.MyInfoDetailActivity;
import com.dalrazo.app.sales.ui.activity.SetOpponentActivity;
import com.dalrazo.app.sales.ui.activity.SettingActivity;
import com.dalrazo.app.sales.ui.activity.ShareHistoryActivity;
import com.dalrazo.app.sales.ui.activity.VerifyInfoActivity;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

/** The tab 我 of seed user 1 (张伟). */
public class UserFragmentTest extends AppTest {

    @Test
    public void meShowsTheProfile() {
        openMe();
        String texts = app.texts();
        assertTrue(texts.contains("tv_myinfo_name: 张伟"));
        assertTrue(texts.contains("tv_myinfo_mobile: 13800000001"));
    }

    @Test
    public void eachRowOpensItsScreen() {
        openMe();
        // A LinkedHashMap keeps insertion order, so the rows are clicked in this order and a
        // failure names the first row that went wrong.
        Map<String, Class<? extends Activity>> rows = new LinkedHashMap<>();
        rows.put("tv_top_view_right", SettingActivity.class);
        rows.put("rl_myinfo_detail", MyInfoDetailActivity.class);
        rows.put("rl_myinfo_income", MyIncomeActivity.class);
        rows.put("rl_myinfo_verify_identify", VerifyInfoActivity.class);
        rows.put("rl_myinfo_bid_list", BidHistoryActivity.class);
        rows.put("rl_myinfo_share_list", ShareHistoryActivity.class);
        rows.put("rl_myinfo_opponent", SetOpponentActivity.class);
        rows.put("rl_myinfo_feefback", FeedbackActivity.class);
        for (Map.Entry<String, Class<? extends Activity>> row : rows.entrySet()) {
            app.click(row.getKey());
            // The row id is the assertion message, so a failure says which row opened the wrong
            // screen.
            assertEquals(row.getKey(), row.getValue(), app.current().getClass());
            // Only the detail and verification screens are checked for the user_info_bean extra;
            // each must get the profile as a serialized bean with the same name as shown on the
            // tab.
            if (row.getValue() == MyInfoDetailActivity.class || row.getValue() == VerifyInfoActivity.class) {
                assertEquals("张伟", ((UserInfoBean) app.current().getIntent().getSerializableExtra("user_info_bean")).getName());
            }
            // Going back before the next row keeps every click starting from MainActivity; without
            // it, the next id would be looked for on the screen just opened.
            app.back();
            assertTrue(app.current() instanceof MainActivity);
        }
    }

    private void openMe() {
        // The order matters: sign in first, then open MainActivity, then pick the tab whose views
        // the tests read.
        signIn();
        open(MainActivity.class, null);
        app.click("rb_main_tab_5");
    }
}
