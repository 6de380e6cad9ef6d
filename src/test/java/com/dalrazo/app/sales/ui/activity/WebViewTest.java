/*
 * Checks that WebViewActivity loads the URL passed in its web_url extra. It also checks that its
 * WebViewClient takes over an .apk link and saves the file to the app's "downlaod" cache
 * directory.
 */
package com.dalrazo.app.sales.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.common.Urls;
import com.dalrazo.app.sales.utils.StorageUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class WebViewTest extends AppTest {

    @Test
    public void thePageIsLoadedAndAnApkLinkIsDownloaded() {
        signIn();
        open(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("web_url", Urls.baseUrl + "share/1001"));
        WebView web = (WebView) app.view("wv_webview");
        assertEquals(Urls.baseUrl + "share/1001", shadowOf(web).getLastLoadedUrl());

        // Returning true means the client handles the APK link itself instead of letting the
        // WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Urls.baseUrl + "files/sales-1.1.apk"));
        // The file is checked only once no activity is left on the stack.
        app.waitFor(() -> app.stack.isEmpty());
        File apk = new File(StorageUtils.getCacheDirPath(RuntimeEnvironment.getApplication(), "downlaod") + "sales-1.1.apk");
        assertTrue(apk.getPath(), apk.length() > 0);
    }
}
