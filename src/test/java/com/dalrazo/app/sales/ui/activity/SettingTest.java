/*
 * Tests the settings screen reached from the user tab: logout after a confirmation, signing in
 * again by phone, and the permission guide shown for some phones. openSettings looks up the right
 * title button inside fl_main_content, so it clicks the button of the fragment shown there. The
 * guide test changes the manufacturer and SDK level only while the settings screen is built.
 */
package com.dalrazo.app.sales.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

public class SettingTest extends AppTest {

    private void openSettings() {
        signIn();
        open(MainActivity.class, null);
        app.click("rb_main_tab_5");
        app.current().findViewById(R.id.fl_main_content).findViewById(R.id.tv_top_view_right).performClick();
        app.settle();
    }

    @Test
    public void settingsLogOutAfterAsking() {
        openSettings();
        // With the default manufacturer and SDK level, the permission guide entry is not shown.
        assertNull(app.find("rl_myinfo_set_anthority"));
        app.click("rl_myinfo_logout");
        assertEquals("您确定要退出吗？", text("tv_dialog_message_text"));
        app.click("btn_dialog_ok");
        app.waitFor(() -> app.current() instanceof LoginActivity);
        // Logout clears the token and the WeChat data and leaves only the login screen on the
        // stack.
        assertNull(MyApplication.getInstance().getToken());
        assertNull(MyApplication.getInstance().getWeiXinBean());
        assertEquals("退出登录", app.toast());
        assertEquals(1, app.stack.size());

        // From the login screen, the WeChat icon leads to the phone login fields, and signing in
        // again lands on the share list tab.
        app.click("iv_register_weixin");
        app.type("et_phone_login_mobile", "13900000000");
        app.type("et_phone_login_pwd", "PASSWORD_PLACEHOLDER");
        app.click("btn_phone_login_submit");
        app.waitFor(() -> app.current() instanceof MainActivity);
        assertTrue(((RadioButton) app.view("rb_main_tab_2")).isChecked());
        app.click("rb_main_tab_5");
        assertTrue(app.texts().contains("tv_myinfo_name: 测试账号"));
    }

    @Test
    public void permissionGuideShowsThePhonesPicturesFromAssets() {
        ShadowBuild.setManufacturer("HUAWEI");
        int sdk = Build.VERSION.SDK_INT;
        // SDK level 22 is in effect only while the settings screen is built, then SDK_INT is put
        // back. The entry must still be shown afterwards.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        openSettings();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        app.click("rl_myinfo_set_anthority");
        ViewPager pager = (ViewPager) app.view("vp_set_authority_container");
        // The guide pages through four pictures, the first 64 pixels wide. The right title button
        // appears only on the last page, index 3.
        assertEquals(4, pager.getAdapter().getCount());
        ImageView picture = (ImageView) pager.getChildAt(0).findViewById(R.id.iv_view_pager_img_item);
        assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        assertNull(app.find("tv_top_view_right"));
        pager.setCurrentItem(3);
        app.settle();
        assertNotNull(app.find("tv_top_view_right"));
        app.click("tv_top_view_back");
        assertTrue(app.current() instanceof SettingActivity);
    }
}
