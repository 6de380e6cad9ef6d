/*
 * Covers the profile, income and feedback screens reached from tab 5. Each test calls openMeTab to
 * sign in, open MainActivity and select that tab. It then walks the screens by view id, types into
 * fields, and checks toasts and texts. The hotel-change test also checks the data read back from
 * the bid manager. waitFor polls until the expected activity is current, and only then are toasts
 * and texts read.
 */
package com.dalrazo.app.sales.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrazo.app.sales.AppDriver;
import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.UserInfoBean;
import com.dalrazo.app.sales.controler.ManagerFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class MyInfoTest extends AppTest {

    private void openMeTab() {
        signIn();
        open(MainActivity.class, null);
        app.click("rb_main_tab_5");
    }

    @Test
    public void profileEditIsSavedAndShownAgain() {
        openMeTab();
        app.click("rl_myinfo_detail");
        assertEquals("021-60000001", text("tv_myinfo_phone"));
        assertEquals("湖畔假日酒店", text("tv_myinfo_agent"));
        app.click("tv_myinfo_modify");
        app.click("et_myinfo_position");
        // Chooses the second entry of the position list; the check further down expects the field
        // to read 销售总监.
        app.item("lv_spinner_list", 1, false);
        app.type("et_myinfo_phone", "021-61234567");
        app.type("et_myinfo_email", "new@example.com");
        app.click("btn_myinfo_submit");
        app.click("btn_dialog_ok");
        app.waitFor(() -> app.current() instanceof MyInfoDetailActivity);
        // settle runs pending work so the detail screen shows the saved values before they are
        // read.
        app.settle();
        assertEquals("修改成功", app.toast());
        assertEquals("销售总监", text("tv_myinfo_position"));
        assertEquals("021-61234567", text("tv_myinfo_phone"));
        assertEquals("new@example.com", text("tv_myinfo_email"));
    }

    @Test
    public void hotelChangeNeedsANewCardAndLogsOutForReview() throws Exception {
        // Puts a green picture into the gallery folder and keeps its path, so the uploaded bytes
        // can later be compared with the file.
        String card = AppDriver.inGallery("DCIM/Camera/", "card.jpg", Color.GREEN);
        // Picking from the gallery needs the read permission, granted here on the application
        // shadow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppDriver.startBackend("wx-openid-2", "wx-unionid-2");
        openMeTab();
        app.click("rl_myinfo_detail");
        app.click("tv_myinfo_modify");
        app.type("et_myinfo_hotel", "新锦江酒店");
        app.click("btn_myinfo_submit");
        // A hotel change without a new card is refused with a toast asking for one.
        assertEquals("如需修改酒店名称，请上传新的名片", app.toast());

        pickFromGallery("iv_myinfo_businesscard");
        app.click("btn_myinfo_submit");
        assertTrue(text("tv_dialog_message_text").startsWith("您确认要修改酒店名称吗？"));
        app.click("btn_dialog_ok");
        // A confirmed hotel change ends on LoginActivity with the token cleared, and the toast
        // says to wait for review.
        app.waitFor(() -> app.current() instanceof LoginActivity);
        assertEquals("修改成功，请等待小二审核通过！", app.toast());
        assertNull(MyApplication.getInstance().getToken());

        // Signing in again lets the stored company name and card be read back and compared with
        // the gallery file's bytes.
        signIn();
        UserInfoBean info = (UserInfoBean) call(l -> ManagerFactory.getBidManager().getUserInfo(0, new Hashtable<>(), l));
        assertEquals("新锦江酒店", info.getCompany());
        assertArrayEquals(Files.readAllBytes(new File(card).toPath()), served(info.getCard()));
    }

    @Test
    public void phoneMustBeALandlineNumber() {
        openMeTab();
        app.click("rl_myinfo_detail");
        app.click("tv_myinfo_modify");
        // An empty phone number and a mobile number are each refused with their own toast, and no
        // confirmation dialog appears.
        app.type("et_myinfo_phone", "");
        app.click("btn_myinfo_submit");
        assertEquals("请输入您的固定电话", app.toast());
        app.type("et_myinfo_phone", "13800000001");
        app.click("btn_myinfo_submit");
        assertEquals("电话号码不正确", app.toast());
        assertNull(app.find("btn_dialog_ok"));
    }

    @Test
    public void incomeShowsTheTotalAndItsDetail() {
        openMeTab();
        app.click("rl_myinfo_income");
        // The seeded total of 1500 is the sum of the two detail rows checked below, 1200 + 300.
        assertEquals("1500", text("tv_myinfo_income_total"));
        app.click("btn_myinfo_income_detail");
        assertTrue(app.current() instanceof MyIncomeDetailActivity);
        ListView list = (ListView) app.view("lv_income_detail");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView share = list.getChildAt(i).findViewById(R.id.tv_income_share_id);
            // Only children that hold a share-id view are collected, so rows without one are
            // skipped.
            if (share != null) {
                rows.add(share.getText() + " " + ((TextView) list.getChildAt(i).findViewById(R.id.tv_income_share_price)).getText());
            }
        }
        assertEquals(Arrays.asList("订单1006 完成 ￥1200", "订单1009 完成 ￥300"), rows);
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() {
        openMeTab();
        app.click("rl_myinfo_feefback");
        app.type("et_myinfo_feedback_content", "希望增加夜间提醒");
        app.click("btn_myinfo_feedback_confirm");
        // Sending feedback closes FeedbackActivity and returns to MainActivity.
        app.waitFor(() -> app.current() instanceof MainActivity);
        assertEquals("提交成功，感谢您的反馈！", app.toast());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        openMeTab();
        app.click("rl_myinfo_feefback");
        app.click("btn_myinfo_feedback_confirm");
        // An empty submit shows the alert dialog rather than a toast, and OK leaves the user on
        // FeedbackActivity.
        assertEquals("请输入您的意见或建议！", text("tv_dialog_message_text"));
        app.click("btn_dialog_ok");
        assertTrue(app.current() instanceof FeedbackActivity);
        assertNull(ShadowToast.getLatestToast());
    }
}
