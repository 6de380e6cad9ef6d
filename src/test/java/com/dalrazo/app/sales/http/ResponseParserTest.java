/*
 * Checks how the app's HTTP layer reacts when the server refuses a session, using either the
 * replacement server or a scripted local HttpServer whose reply depends only on the request path.
 * An expired token is renewed by signing in again with the stored WeChat user, and the request is
 * then resent. A token refused even after renewal, a no-permission reply, a sign-in refused during
 * renewal, and an expired phone login each end in a failure or a log-out. The scripted server
 * records every path in asked so tests can count attempts, and stopScripted shuts it down after
 * each test.
 */
package com.dalrazo.app.sales.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.common.Urls;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.stubserver.StubServer;
import com.dalrazo.app.sales.ui.activity.LoginActivity;
import com.dalrazo.app.sales.ui.activity.MainActivity;
import com.dalrazo.app.sales.ui.activity.MyIncomeActivity;
import com.dalrazo.app.sales.ui.activity.PhoneLoginActivity;
import com.dalrazo.app.sales.utils.SharePrefUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.function.Function;

public class ResponseParserTest extends AppTest {
    /**
     * This is the body the scripted server sends for every path except sign-in when the token
     * should keep counting as expired.
     */
    private static final String EXPIRED = "{\"code\":40002,\"message\":\"登录已过期\"}";
    /**
     * It is synchronized because the HttpServer handler thread adds paths while the test thread
     * reads them.
     */
    private final List<String> asked = Collections.synchronizedList(new ArrayList<>());
    /**
     * It stays null unless serve ran, which is why stopScripted checks it before stopping.
     */
    private HttpServer scripted;

    @After
    public void stopScripted() {
        if (scripted != null) {
            scripted.stop(0);
        }
    }

    @Test
    public void anExpiredTokenSignsInAgainAndResends() {
        signIn();
        String old = MyApplication.getInstance().getToken().token;
        // Makes the replacement server refuse current tokens, so the income screen's first request
        // has to trigger a renewal.
        StubServer.expireTokens();
        open(MyIncomeActivity.class, null);
        // Seeing the total proves that the request resent after renewal succeeded.
        app.waitFor(() -> "1500".equals(text("tv_myinfo_income_total")));
        assertNotEquals(old, MyApplication.getInstance().getToken().token);
        // The application and UserManager must both hold the same renewed token.
        assertEquals(MyApplication.getInstance().getToken().token, ManagerFactory.getUserManager().getTokenBean().token);
    }

    @Test
    public void aTokenStillRefusedAfterTwoSignInsFails() throws Exception {
        signIn();
        // Sign-in always succeeds with token t2, but every other path answers EXPIRED, so the new
        // token never becomes usable.
        Urls.baseUrl = serve(path -> path.startsWith("/User/signin")
                ? "{\"code\":0,\"data\":{\"token\":\"t2\",\"hotel_ids\":[]}}" : EXPIRED);
        ResponseBean failure = (ResponseBean) call(l -> ManagerFactory.getBidManager().getIncomeInfo(0, new Hashtable<>(), l));
        assertEquals("网络异常,请稍后再试！", failure.getMessage());
        // Five requests, two of them sign-ins, means the income call went out three times and
        // renewal was tried twice before the failure was reported.
        assertEquals(5, asked.size());
        assertEquals(2, asked.stream().filter(p -> p.startsWith("/User/signin")).count());
    }

    @Test
    public void aNoPermissionReplyLogsOut() throws Exception {
        signIn();
        // Every path, sign-in included, answers code -1, so the first request is refused and the
        // app shows the server's message as a toast.
        Urls.baseUrl = serve(path -> "{\"code\":-1,\"message\":\"无权限\"}");
        open(MyIncomeActivity.class, null);
        app.waitFor(() -> app.current() instanceof LoginActivity);
        assertEquals("无权限", app.toast());
        assertLoggedOut();
    }

    @Test
    public void aSignInRefusedOnRefreshLogsOut() {
        signIn();
        // Swaps the stored WeChat user for one the replacement server does not know, so the
        // renewal sign-in after expireTokens is refused.
        SharePrefUtils.putString("weixin_bean", "{\"openid\":\"wx-openid-9\",\"unionid\":\"wx-unionid-9\"}");
        StubServer.expireTokens();
        open(MyIncomeActivity.class, null);
        app.waitFor(() -> app.current() instanceof LoginActivity);
        assertEquals("用户不存在\n请联系管理员解决", app.toast());
        assertLoggedOut();
    }

    @Test
    public void anExpiredPhoneLoginLogsOut() {
        // Signs in by phone rather than WeChat; once the tokens expire, this session ends in a
        // log-out with its own toast.
        open(PhoneLoginActivity.class, null);
        app.type("et_phone_login_mobile", "13900000000");
        app.type("et_phone_login_pwd", "PASSWORD_PLACEHOLDER");
        app.click("btn_phone_login_submit");
        app.waitFor(() -> app.current() instanceof MainActivity);
        StubServer.expireTokens();
        open(MyIncomeActivity.class, null);
        app.waitFor(() -> app.current() instanceof LoginActivity);
        assertEquals("登录过期，请重新登录", app.toast());
        assertLoggedOut();
    }

    /**
     * All three places that hold the session must be cleared: the application's token,
     * UserManager's token and the stored WeChat user.
     */
    private void assertLoggedOut() {
        assertNull(MyApplication.getInstance().getToken());
        assertNull(ManagerFactory.getUserManager().getTokenBean());
        assertNull(MyApplication.getInstance().getWeiXinBean());
    }

    /** Starts a server on 127.0.0.1 that answers each request path with reply(path) and notes the paths. */
    private String serve(Function<String, String> reply) throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the returned base
        // URL.
        scripted = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        scripted.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getRawPath();
            asked.add(path);
            // The body is measured in UTF-8 bytes so the length passed to sendResponseHeaders
            // matches what is written.
            byte[] body = reply.apply(path).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            // Closing the exchange ends the response; until then the client keeps waiting for
            // more.
            exchange.close();
        });
        scripted.start();
        return "http://127.0.0.1:" + scripted.getAddress().getPort() + "/";
    }
}
