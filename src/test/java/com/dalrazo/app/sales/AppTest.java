package com.dalrazo.app.sales;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.stubserver.StubServer;
import com.dalrazo.app.sales.ui.activity.BidDetailActivity;
import com.dalrazo.app.sales.ui.activity.MainActivity;
import com.dalrazo.app.sales.utils.MyDbUtils;
import com.dalrazo.app.sales.utils.SharePrefUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xutils.DbManager;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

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
        // no request or load of this test reaches the next one (Volley holds back a request to a path still under way)
        app.waitFor(() -> !AppDriver.busy());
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

    /** The main screen on its message tab 消息. */
    protected MainActivity openMessages() {
        return open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("fragment", 1));
    }

    /** The intent that opens the detail screen of a bid. */
    protected static Intent detail(int bidId) {
        return new Intent(RuntimeEnvironment.getApplication(), BidDetailActivity.class).putExtra("bid_id", bidId);
    }

    /** The list of page {@code index} of the shown pager pst_viewpager: the pager adds its pages in tab order. */
    protected ListView list(int index) {
        return (ListView) ((ViewPager) app.view("pst_viewpager")).getChildAt(index).findViewById(R.id.listview);
    }

    /** Row {@code position} of a list (the pull header is position 0). */
    protected View row(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row != null ? row : list.getAdapter().getView(position, null, list);
    }

    /** The text of the shown TextView with this id name. */
    protected String text(String idName) {
        return ((TextView) app.view(idName)).getText().toString();
    }

    /** The texts of the shown TextViews with these id names, joined by spaces. */
    protected String texts(String... ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            sb.append(sb.length() > 0 ? " " : "").append(text(id));
        }
        return sb.toString();
    }

    /** The parameters of a manager call from keys and values given in turn. */
    protected static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new Hashtable<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** The signed-in user cancels a bid for reason 1 with this comment. */
    protected void cancelBid(int bidId, String comments) {
        call(l -> ManagerFactory.getBidManager().cancelBid(0, params("bid_id", bidId, "cancel_reason", "1",
                "cancel_comments", comments), l));
    }

    /** Seed user 1 watches hotel 3; seed user 2 takes share 1004 with it (the server pushes that to user 1). */
    protected void competitorTakesShare1004() {
        call(l -> ManagerFactory.getBidManager().setOpponent(0, params("hotel_id", "3", "id", "0", "mark", "2"), l));
        AppDriver.startBackend("wx-openid-2", "wx-unionid-2");
        signIn();
        call(l -> ManagerFactory.getBidManager().submitBid(0, params("hotel_id", "3", "share_id", "1004",
                "conf_price_all", "9000", "accept", "1"), l));
        AppDriver.startBackend("wx-openid-1", "wx-unionid-1");
        signIn();
    }

    /** Seed user 2 publishes shares, which makes the server push each to seed user 1; returns their ids. */
    protected List<String> user2Publishes(int count) {
        AppDriver.startBackend("wx-openid-2", "wx-unionid-2");
        signIn();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Map<String, Object> share = params("username", "王先生", "mobile", "13700000000", "company_name", "测试公司" + i,
                    "start_date", "2027-05-01", "end_date", "2027-05-02", "members", "50", "level", "1",
                    "price", "30000", "require_item", "1");
            ResponseBean answer = (ResponseBean) call(l -> ManagerFactory.getBidManager().submitCase(0, share, l));
            ids.add(new Gson().fromJson(answer.getData(), JsonObject.class).get("share_id").getAsString());
        }
        AppDriver.startBackend("wx-openid-1", "wx-unionid-1");
        signIn();
        return ids;
    }

    /** Picks the gallery's only picture for this picture view: its 从相册选择, then a tap in the photo picker. */
    protected void pickFromGallery(String pictureView) {
        app.click(pictureView);
        app.click("btn_choose_from_gallery");
        RecyclerView gallery = (RecyclerView) app.view("recyclerview");
        app.waitFor(() -> gallery.getChildCount() == 1);
        gallery.getChildAt(0).performClick();
        app.settle();
    }

    /** The bytes that the server answers for a URL (GET). */
    protected static byte[] served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Hands seed user 1's waiting pushes to the app one after another, as the push service would; returns them. */
    protected List<Map<String, Object>> deliverPushes() {
        List<Map<String, Object>> pushes = StubServer.takePushes("13800000001");
        for (Map<String, Object> push : pushes) {
            String id = (String) push.get("msg_id");
            JPushInterface.deliver(RuntimeEnvironment.getApplication(), Integer.parseInt(id), id,
                    (String) push.get("alert"), (String) push.get("extra"));
            app.step();
            AppDriver.sleep(5);
        }
        app.settle();
        return pushes;
    }
}
