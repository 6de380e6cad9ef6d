package com.dalrazo.app.sales.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.MyApplication;

import org.junit.Test;

public class LoginTest extends AppTest {
    @Test
    public void weixinLoginFromTheStartReachesTheMainScreen() {
        open(SplashActivity.class, null);
        app.waitFor(() -> app.current() instanceof LoginActivity);
        app.click("iv_login_weixin");
        app.waitFor(() -> app.current() instanceof MainActivity);
        assertNotNull(MyApplication.getInstance().getToken());
        assertEquals("wx-openid-1", MyApplication.getInstance().getWeiXinBean().getOpenid());
    }
}
