/*
 * These tests check the sign-in paths to MainActivity. One path goes from SplashActivity to
 * LoginActivity and then through the Weixin button. Other tests reuse a Weixin login stored in
 * shared preferences, or a token already held in memory, or retry after a server error, or log in
 * by phone with a password. Failures are also checked: an unknown Weixin identity and a wrong
 * phone password must leave no token in MyApplication and keep the login screen.
 */
package com.dalrazo.app.sales.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.common.Urls;
import com.dalrazo.app.sales.utils.SharePrefUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;

public class LoginTest extends AppTest {
    @Test
    public void weixinLoginFromTheStartReachesTheMainScreen() {
        open(SplashActivity.class, null);
        app.waitFor(() -> app.current() instanceof LoginActivity);
        app.click("iv_login_weixin");
        app.waitFor(() -> app.current() instanceof MainActivity);
        assertNotNull(MyApplication.getInstance().getToken());
        // The logged-in Weixin bean is kept with the token.
        assertEquals("wx-openid-1", MyApplication.getInstance().getWeiXinBean().getOpenid());
    }

    @Test
    public void aWeixinUserUnknownToTheServerStaysOnLogin() {
        // The system property sets the openid the Weixin login returns, and the server has no user
        // for this one.
        System.setProperty("umeng.weixin.openid", "wx-openid-9");
        open(LoginActivity.class, null);
        app.click("iv_login_weixin");
        assertEquals("用户不存在", app.toast());
        assertTrue(app.current() instanceof LoginActivity);
        assertNull(MyApplication.getInstance().getToken());
    }

    @Test
    public void aStoredWeixinLoginSignsInAgainAtTheStart() {
        // A Weixin bean stored under weixin_bean lets the start screen sign in with no tap; this
        // account's first hotel has id 3.
        SharePrefUtils.putString("weixin_bean", "{\"openid\":\"wx-openid-2\",\"unionid\":\"wx-unionid-2\"}");
        open(SplashActivity.class, null);
        app.waitFor(() -> app.current() instanceof MainActivity);
        assertEquals("3", MyApplication.getInstance().getToken().hotel_ids.get(0).getId());
    }

    @Test
    public void aTokenInMemoryGoesToTheMainScreenAtOnce() {
        signIn();
        app.launch(SplashActivity.class, null);
        // A single step with no waiting must be enough, so a token in memory switches screens
        // without a network round trip.
        app.step();
        assertTrue(app.current() instanceof MainActivity);
    }

    @Test
    public void aServerErrorAtTheStartOffersARetry() throws Exception {
        SharePrefUtils.putString("weixin_bean", "{\"openid\":\"wx-openid-1\",\"unionid\":\"wx-unionid-1\"}");
        String server = Urls.baseUrl;
        // A local server on a free port answers 503 with the body "down" for every path, so the
        // start-up login fails.
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, 4);
            exchange.getResponseBody().write("down".getBytes());
            exchange.close();
        });
        down.start();
        Urls.baseUrl = "http://127.0.0.1:" + down.getAddress().getPort() + "/";
        open(SplashActivity.class, null);
        app.waitFor(() -> app.find("tv_dialog_message_text") != null);
        assertEquals("网络异常，是否重新连接？", text("tv_dialog_message_text"));
        // The server is stopped and the real backend restored before retrying, so the retry
        // reaches MainActivity.
        down.stop(0);
        Urls.baseUrl = server;
        app.click("btn_dialog_ok");
        app.waitFor(() -> app.current() instanceof MainActivity);
    }

    @Test
    public void theTestAccountLogsInByPhone() {
        open(LoginActivity.class, null);
        // This button leads to the phone login form.
        app.click("iv_register_weixin");
        app.type("et_phone_login_mobile", "13900000000");
        app.type("et_phone_login_pwd", "PASSWORD_PLACEHOLDER");
        app.click("btn_phone_login_submit");
        app.waitFor(() -> app.current() instanceof MainActivity);
        assertEquals("6", MyApplication.getInstance().getToken().hotel_ids.get(0).getId());
    }

    @Test
    public void aWrongPhoneLoginShowsItsDialogAndSendsNothing() {
        open(PhoneLoginActivity.class, null);
        app.type("et_phone_login_mobile", "13900000000");
        app.type("et_phone_login_pwd", "123456");
        app.click("btn_phone_login_submit");
        // The wrong password shows the error dialog; no token is set and the phone login screen
        // stays current.
        assertEquals("账号或密码错误，请重新输入!", text("tv_dialog_message_text"));
        assertNull(MyApplication.getInstance().getToken());
        assertTrue(app.current() instanceof PhoneLoginActivity);
    }
}
