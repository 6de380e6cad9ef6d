package com.dalrazo.app.sales;

import android.app.Activity;
import android.content.Intent;

import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.stubserver.StubServer;
import com.dalrazo.app.sales.utils.MyDbUtils;
import com.dalrazo.app.sales.utils.SharePrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xutils.DbManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Base of the app's tests: a fresh app state and server state for each test, the replacement server
 * at Urls.baseUrl, and an AppDriver that follows the screens as Android would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTest {
    /** Classes whose static fields hold the previous test's application, database, dialogs or singletons. */
    private static final String[] STATIC_STATE = {
            "utils.SharePrefUtils", "utils.MyDbUtils", "utils.PermissionHelper", "utils.ImgLoader", "utils.ImgCache",
            "utils.CrashHandler", "ui.activity.ActivityTaskManager", "ui.viewutils.DialogUtils",
            "ui.viewutils.ToastTools", "MainService", "ui.activity.MainActivity"};

    protected AppDriver app = new AppDriver();

    @Before
    public void freshState() throws Exception {
        for (String name : STATIC_STATE) {
            for (Field field : Class.forName("com.dalrazo.app.sales." + name).getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()
                        && !field.getType().getName().startsWith("com.dalrazo.app.sales.utils.MyLog")) {
                    field.setAccessible(true);
                    field.set(null, null);
                } else if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() == int.class
                        && name.endsWith("MainActivity")) {
                    field.setAccessible(true);
                    field.setInt(null, 0);
                }
            }
        }
        StubServer.reset();
        AppDriver.startBackend("wx-openid-1", "wx-unionid-1");
    }

    /** Each test's application installs CrashHandler as the JVM's handler: take it away again. */
    @After
    public void dropCrashHandler() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null);
        // the app keeps its database open for its whole life: close this test's, or a finalizer closes it later
        Field db = MyDbUtils.class.getDeclaredField("dbManager");
        db.setAccessible(true);
        if (db.get(null) != null) {
            ((DbManager) db.get(null)).getDatabase().close();
        }
    }

    /** Signs in as the stored WeChat user (seed user 1 unless given) through UserManager.checkLogin. */
    protected void signIn() {
        SharePrefUtils.putString("weixin_bean", "{\"openid\":\"" + System.getProperty("umeng.weixin.openid")
                + "\",\"unionid\":\"" + System.getProperty("umeng.weixin.unionid") + "\"}");
        final boolean[] done = new boolean[1];
        ManagerFactory.getUserManager().checkLogin(new IDataListener() {
            @Override
            public void onSuccess(int code, Object data, Map<String, Object> tag) {
                done[0] = true;
            }

            @Override
            public void onFailure(int code, ResponseBean bean) {
                throw new AssertionError("sign-in failed: " + bean);
            }
        });
        app.waitFor(() -> done[0]);
    }

    /** Calls a manager method and waits for its answer; returns the data of onSuccess, or the failing ResponseBean. */
    protected Object call(java.util.function.Consumer<IDataListener> request) {
        final Object[] result = new Object[1];
        final boolean[] done = new boolean[1];
        request.accept(new IDataListener() {
            @Override
            public void onSuccess(int code, Object data, Map<String, Object> tag) {
                result[0] = data;
                done[0] = true;
            }

            @Override
            public void onFailure(int code, ResponseBean bean) {
                result[0] = bean;
                done[0] = true;
            }
        });
        app.waitFor(() -> done[0]);
        return result[0];
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = app.launch(cls, intent);
        app.settle();
        return activity;
    }
}
