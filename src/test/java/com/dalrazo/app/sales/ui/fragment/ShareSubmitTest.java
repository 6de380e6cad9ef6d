/*
 * Tests the 找人接会 lead form, which opens on MainActivity when the fragment extra is 4. One test
 * submits a complete lead and checks that it reaches the server and that the form clears. Others
 * check the order of validation prompts, a date picked out of order with special characters kept
 * intact, and number fields checked again after a failed submit. Results on the server are read
 * through openShares, the first page of the signed-in user's type-1 share history. fillForm fills
 * every field with fixed values, with an optional tick on the agreement.
 */
package com.dalrazo.app.sales.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.bean.ShareItemBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.ui.activity.MainActivity;
import com.dalrazo.app.sales.ui.activity.ShowSucessActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ShareSubmitTest extends AppTest {

    @Test
    public void aLeadSubmittedFromTheTabReachesTheServerAndClearsTheForm() {
        openForm();
        assertTrue(text("tv_case_charge_detail").contains("成交额 1% 的奖励"));
        fillForm("13700000010", true);

        app.click("btn_case_submit");
        // Submission completes asynchronously, so the test waits for the success screen to appear.
        app.waitFor(() -> app.current() instanceof ShowSucessActivity);
        assertTrue(app.texts().contains("需求提交成功"));
        // Returning from the success screen must leave the form reset: empty name, placeholder
        // city and date, agreement unticked.
        app.click("btn_show_sucess_goto");

        assertTrue(app.current() instanceof MainActivity);
        assertEquals("", text("et_case_demand_user_name"));
        assertEquals("请选择城市", text("tv_case_demand_city"));
        assertEquals("请选择开始日期", text("tv_case_start_date"));
        assertFalse(((CheckBox) app.view("cb_case_protocol_agree")).isChecked());
        app.type("et_case_demand_user_name", "刘洋");
        app.click("rb_user_female");
        app.type("et_case_demand_company_name", "光明乳业");
        app.type("et_case_demand_mobile", "13700000011");
        // This second lead lacks a city, so it never leaves the form. The first history entry,
        // with 杭州, is still the first lead.
        app.click("btn_case_submit");
        assertEquals("请选择办会城市", text("tv_dialog_message_text"));
        app.click("btn_dialog_ok");
        ShareItemBean lead = openShares().get(0);
        assertEquals("光明乳业", lead.getCompany_name());
        assertEquals("杭州", lead.getCity());
        // Spinner positions 0 and 2 become 上午 (morning) and 晚上 (evening). Only a start date is
        // picked, and the stored end date equals it.
        assertEquals("2027-05-03 上午 - 2027-05-03 晚上", lead.getStart_date() + " " + lead.getStart_time()
                + " - " + lead.getEnd_date() + " " + lead.getEnd_time());
        // Conference is ticked before food, yet the stored items read 餐饮、会议 (food, meeting);
        // hotel_5 is stored as 五星级 (five-star).
        assertEquals("120 80000 餐饮、会议 五星级", lead.getMembers() + " " + lead.getPrice() + " "
                + lead.getRequire_item() + " " + lead.getLevel());
    }

    @Test
    public void theFormNamesTheFirstMissingFieldAndRefusesTheUsersOwnMobile() {
        openForm();
        app.click("btn_case_submit");
        // On an empty form, the name is the first field reported missing.
        assertEquals("请输入姓名", text("tv_dialog_message_text"));
        app.click("btn_dialog_ok");

        fillForm("13800000001", false);
        app.click("btn_case_submit");
        // The mobile given matches the signed-in user's own number and is refused.
        assertEquals("客户电话不能和您的电话重复！", text("tv_dialog_message_text"));
        app.click("btn_dialog_ok");

        app.type("et_case_demand_mobile", "13700000010");
        app.click("btn_case_submit");
        // The agreement is checked last, after the other fields pass.
        assertEquals("请阅读并同意《示例平台保密协议》", text("tv_dialog_message_text"));
        app.click("btn_dialog_ok");
        assertTrue(app.current() instanceof MainActivity);
        // Nothing was stored, so the history still holds just one share.
        assertEquals(1, openShares().size());
    }

    @Test
    public void anEndDatePickedFirstAndTextsWithAmpersandsReachTheServerAsFilledIn() {
        openForm();
        app.click("tv_case_end_date");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May, shown as 2027年5月5日.
        picker.updateDate(2027, 4, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The end date picked before the start date survives fillForm and is stored as 2027-05-05.
        fillForm("13700000010", true);
        assertEquals("2027年5月5日", text("tv_case_end_date"));
        app.type("et_case_demand_company_name", "P&G");
        app.type("et_case_demand_remark", "50% off, a+b=c");

        app.click("btn_case_submit");
        app.waitFor(() -> app.current() instanceof ShowSucessActivity);
        ShareItemBean lead = openShares().get(0);
        assertEquals("2027-05-03 - 2027-05-05", lead.getStart_date() + " - " + lead.getEnd_date());
        assertEquals("P&G", lead.getCompany_name());
        // The ampersand, percent sign and plus sign must come back from the server unchanged.
        assertEquals("50% off, a+b=c", lead.getComment());
    }

    @Test
    public void aNumberClearedAfterAFailedSubmitIsAskedForAgain() {
        openForm();
        fillForm("13700000010", false);
        app.click("btn_case_submit");
        assertEquals("请阅读并同意《示例平台保密协议》", text("tv_dialog_message_text"));
        app.click("btn_dialog_ok");
        app.click("cb_case_protocol_agree");

        // Clearing members after a failed submit is caught with the members prompt.
        app.type("et_case_demand_members", "");
        app.click("btn_case_submit");
        assertEquals("请输入参加人数", text("tv_dialog_message_text"));
        app.click("btn_dialog_ok");
        app.type("et_case_demand_members", "120");
        // The 11-digit budget is beyond Java's int range and gets the budget prompt.
        app.type("et_case_demand_budget", "99999999999");
        app.click("btn_case_submit");
        assertEquals("请输入活动预算", text("tv_dialog_message_text"));
        app.click("btn_dialog_ok");
        assertTrue(app.current() instanceof MainActivity);
        assertEquals(1, openShares().size());
    }

    private void openForm() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Extra value 4 opens the form tab, which the title check confirms.
        intent.putExtra("fragment", 4);
        open(MainActivity.class, intent);
        assertEquals("找人接会", text("tv_top_view_name"));
    }

    private void fillForm(String mobile, boolean agree) {
        app.type("et_case_demand_user_name", "刘洋");
        app.click("rb_user_male");
        app.type("et_case_demand_company_name", "光明乳业");
        app.type("et_case_demand_mobile", mobile);
        app.click("tv_case_demand_city");
        // City list position 2 is the one stored as 杭州 (Hangzhou).
        app.item("lv_dialog_string_list", 2, false);
        app.type("et_case_demand_address", "西湖区");
        app.click("tv_case_start_date");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2027, 4, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.click("tv_spinner_start_time");
        app.item("lv_spinner_list", 0, false);
        app.click("tv_spinner_end_time");
        app.item("lv_spinner_list", 2, false);
        app.type("et_case_demand_members", "120");
        app.click("cb_case_demand_conferance");
        app.click("cb_case_demand_food");
        app.click("cd_case_demand_hotel_5");
        app.type("et_case_demand_budget", "80000");
        app.type("et_case_demand_remark", "新品发布会");
        if (agree) {
            app.click("cb_case_protocol_agree");
        }
    }

    @SuppressWarnings("unchecked")
    private List<ShareItemBean> openShares() {
        Map<String, Object> params = new Hashtable<>();
        params.put("type", 1);
        params.put("max_id", 0);
        return (List<ShareItemBean>) call(l -> ManagerFactory.getBidManager().getShareHistory(0, params, l));
    }
}
