package com.dalrazo.app.sales.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.bean.VersionBean;
import com.dalrazo.app.sales.common.AppConfig;
import com.dalrazo.app.sales.common.Urls;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;
import com.dalrazo.app.sales.utils.StorageUtils;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class VersionCheckTest extends AppTest {
    @After
    public void forgetVersionCode() throws Exception {
        installedVersionCode(0);
    }

    @Test
    public void anOlderAppDownloadsTheOfferedApk() throws Exception {
        signIn();
        open(SettingActivity.class, null);
        app.click("rl_myinfo_check_version");
        assertEquals("检测到新版本 V.1.1\n新增报价预览\n修复已知问题", text("tv_dialog_message_text"));
        app.click("btn_dialog_ok");
        app.waitFor(() -> app.current() == null);
        File apk = new File(StorageUtils.getCacheDirPath(MyApplication.getInstance(), "downlaod") + "sales-1.1.apk");
        assertEquals("stand-in apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theLatestVersionIsToldSo() throws Exception {
        installedVersionCode(2);
        signIn();
        open(SettingActivity.class, null);
        app.click("rl_myinfo_check_version");
        assertEquals("已是最新版本！", text("tv_dialog_message_text"));
    }

    @Test
    public void anUpdateLinkToAPageOpensTheWebScreen() {
        signIn();
        open(SettingActivity.class, null);
        String page = Urls.baseUrl + "share/1001";
        DialogUtils.showUpdateDialog(MyApplication.getGson().fromJson(
                "{\"update\":1,\"versionName\":\"1.1\",\"describe\":\"\"}", VersionBean.class), page);
        app.click("btn_dialog_ok");
        assertEquals(page, shadowOf((WebView) app.view("wv_webview")).getLastLoadedUrl());
    }

    /** The version code AppConfig keeps from the installed app (0: read it again). */
    private static void installedVersionCode(int code) throws Exception {
        Field field = AppConfig.class.getDeclaredField("appVersionCode");
        field.setAccessible(true);
        field.setInt(null, code);
    }
}
