/*
 * Tests the settings screen's version check against the versions StubServer offers: a newer
 * version with an APK link, a newer one with no link, the current version, and a newer one whose
 * link is a web page. Each test sets the offer first, signs in, opens SettingActivity and taps the
 * check-version row, then acts on the dialog.
 */
package com.dalrazo.app.sales.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.common.Urls;
import com.dalrazo.app.sales.stubserver.StubServer;
import com.dalrazo.app.sales.utils.StorageUtils;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class VersionCheckTest extends AppTest {
    @Test
    public void anOlderAppDownloadsTheOfferedApkAndAMissingOneInstallsNothing() throws Exception {
        // First offer: version 2 with an APK link; tapping 立即更新 ("update now") leaves the settings
        // screen on top.
        StubServer.offerVersion(2, "files/sales-9.apk");
        signIn();
        open(SettingActivity.class, null);
        app.click("rl_myinfo_check_version");
        app.click("立即更新");
        assertTrue(app.current() instanceof SettingActivity);
        // Re-offers version 2 with no link. The dialog shows the version text and notes, and OK
        // leads to a download.
        StubServer.offerVersion(2, null);
        app.click("rl_myinfo_check_version");
        assertEquals("检测到新版本 V.1.1\n新增报价预览\n修复已知问题", text("tv_dialog_message_text"));
        app.click("btn_dialog_ok");
        // The OK tap ends with no activity on screen; the file is checked only after that.
        app.waitFor(() -> app.current() == null);
        // The file name carries the version shown in the dialog, 1.1, not the sales-9 name of the
        // earlier link.
        File apk = new File(StorageUtils.getCacheDirPath(MyApplication.getInstance(), "downlaod") + "sales-1.1.apk");
        assertEquals("stand-in apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theLatestVersionIsToldSo() {
        // Offering version 1 makes the app report that it is already up to date.
        StubServer.offerVersion(1, null);
        signIn();
        open(SettingActivity.class, null);
        app.click("rl_myinfo_check_version");
        assertEquals("已是最新版本！", text("tv_dialog_message_text"));
    }

    @Test
    public void anUpdateLinkToAPageWaitsOrOpensTheWebScreen() {
        StubServer.offerVersion(2, "share/1001");
        signIn();
        open(SettingActivity.class, null);
        app.click("rl_myinfo_check_version");
        // 下次再说 ("next time") only dismisses the dialog; no message view remains.
        app.click("下次再说");
        assertNull(app.find("tv_dialog_message_text"));
        app.click("rl_myinfo_check_version");
        app.click("立即更新");
        // A page link is resolved against Urls.baseUrl and loaded in the web screen's WebView.
        assertEquals(Urls.baseUrl + "share/1001", shadowOf((WebView) app.view("wv_webview")).getLastLoadedUrl());
    }
}
