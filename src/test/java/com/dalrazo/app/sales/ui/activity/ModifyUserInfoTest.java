/*
 * Checks that a business card photographed while editing the profile reaches the server. The test
 * opens the main screen with VerifyInfoTest's profile and goes into edit mode. It takes a photo,
 * whose bytes app.photo exposes, and confirms the change. It then compares those bytes with what
 * is served for the user's stored card.
 */
package com.dalrazo.app.sales.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.bean.UserInfoBean;
import com.dalrazo.app.sales.controler.ManagerFactory;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;

/**
 * Robolectric's native graphics mode makes bitmap work real instead of stubbed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModifyUserInfoTest extends AppTest {

    @Test
    public void aNewBusinessCardIsUploadedAndServed() throws Exception {
        signIn();
        open(MainActivity.class, VerifyInfoTest.profile());
        app.click("rl_myinfo_detail");
        app.click("tv_myinfo_modify");
        app.click("iv_myinfo_businesscard");
        app.click("btn_choose_from_camera");
        byte[] card = app.photo;
        app.click("btn_myinfo_submit");
        assertEquals("您确认要修改个人信息吗？", text("tv_dialog_message_text"));
        app.click("btn_dialog_ok");

        assertTrue(app.current() instanceof MyInfoDetailActivity);
        assertEquals("修改成功", app.toast());
        assertArrayEquals(card, served(user().getCard()));
    }

    private UserInfoBean user() {
        // Reads the user back through the bid manager, so the card checked is the stored one and
        // not what the screen shows.
        return (UserInfoBean) call(l -> ManagerFactory.getBidManager().getUserInfo(0, new HashMap<>(), l));
    }
}
