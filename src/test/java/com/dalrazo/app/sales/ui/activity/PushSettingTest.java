/*
 * Tests the push preference screen opened from tab 5. The first test checks the values loaded from
 * the server, saves new ones, and confirms that three records agree: the tag string stored on the
 * user, the is_set_tag flag in the shared preferences, and the tag set in the jpush preferences.
 * The second test runs each input check in turn, restoring the field after each refusal. It then
 * reads the server setting to show that nothing was saved until a valid submit.
 */
package com.dalrazo.app.sales.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.bean.PushSettingBean;
import com.dalrazo.app.sales.bean.UserInfoBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.utils.SharePrefUtils;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;

public class PushSettingTest extends AppTest {

    private void openPushSetting() {
        signIn();
        open(MainActivity.class, null);
        app.click("rb_main_tab_5");
        app.click("rl_myinfo_push_set");
    }

    private boolean checked(String id) {
        return ((CompoundButton) app.view(id)).isChecked();
    }

    @Test
    public void preferencesAreLoadedSavedAndTheirTagsSet() {
        openPushSetting();
        // The seeded setting checks the 5-star and 4-star boxes and leaves the 3-star box
        // unchecked.
        assertTrue(checked("cb_home_share_star_5") && checked("cb_home_share_star_4") && !checked("cb_home_share_star_3"));
        assertEquals("1000", text("et_myinfo_pushset_price_min"));
        app.view("rb_push_set_demand_1").performClick();
        app.view("rb_push_set_time_2").performClick();
        app.type("et_myinfo_pushset_price_min", "2000");
        app.click("btn_myinfo_pushset_submit");
        app.waitFor(() -> app.current() instanceof MainActivity);
        assertEquals("设置成功！", app.toast());
        assertEquals(1, SharePrefUtils.getInt("is_set_tag"));
        UserInfoBean info = (UserInfoBean) call(l -> ManagerFactory.getBidManager().getUserInfo(0, new Hashtable<>(), l));
        // The checked 5-star and 4-star boxes become star_1 and star_2, matching the stored star
        // field 1,2 in the next test. The jpush set holds these tags plus 1.0.
        assertEquals("star_1,star_2,dem_1,hour_2", info.getPush_tags());
        assertEquals(new HashSet<>(Arrays.asList("star_1", "star_2", "dem_1", "hour_2", "1.0")),
                app.current().getSharedPreferences("jpush", 0).getStringSet("tags", null));

        app.click("rl_myinfo_push_set");
        assertTrue(checked("rb_push_set_demand_1"));
        assertTrue(checked("rb_push_set_time_2"));
        assertEquals("2000", text("et_myinfo_pushset_price_min"));
    }

    @Test
    public void eachCheckRefusesWithItsMessageAndMinMayEqualMax() {
        openPushSetting();
        // Unchecking both seeded stars leaves none, which is refused first; checking 3 then makes
        // the star choice valid for the remaining checks.
        app.view("cb_home_share_star_5").performClick();
        app.view("cb_home_share_star_4").performClick();
        app.click("btn_myinfo_pushset_submit");
        assertEquals("请选择酒店星级", app.toast());
        app.view("cb_home_share_star_3").performClick();

        String[][] refused = {
                {"et_myinfo_pushset_price_min", "", "非法数字"},
                {"et_myinfo_pushset_price_min", "0", "预算不能为0或负数"},
                {"et_myinfo_pushset_price_min", "600000", "最小金额不能大于最大金额"},
                {"et_myinfo_pushset_members_min", "2000", "最小人数不能大于最大人数"}};
        // Each case types a bad value and expects its toast on the same screen. It then types back
        // the earlier text, so the next case meets only its own error. c[1] doubles as the
        // assertion message.
        for (String[] c : refused) {
            String valid = text(c[0]);
            app.type(c[0], c[1]);
            app.click("btn_myinfo_pushset_submit");
            assertEquals(c[1], c[2], app.toast());
            assertTrue(app.current() instanceof PushSettingActivity);
            app.type(c[0], valid);
        }
        PushSettingBean saved = (PushSettingBean) call(l -> ManagerFactory.getBidManager().getPushSetting(0, new Hashtable<>(), l));
        // The refused submits saved nothing, so the server still holds the seeded stars 1,2.
        assertEquals("1,2", saved.getStar());

        // The refused 600000 and the accepted 500000 show that a minimum equal to the maximum
        // passes. The members minimum behaves the same way, with 2000 refused and 1000 accepted.
        app.type("et_myinfo_pushset_price_min", "500000");
        app.type("et_myinfo_pushset_members_min", "1000");
        app.click("btn_myinfo_pushset_submit");
        app.waitFor(() -> app.current() instanceof MainActivity);
        saved = (PushSettingBean) call(l -> ManagerFactory.getBidManager().getPushSetting(0, new Hashtable<>(), l));
        // Only the 3-star box is checked now, and it is stored as star 3.
        assertEquals("3", saved.getStar());
        assertEquals("500000", saved.getMinprice());
    }
}
