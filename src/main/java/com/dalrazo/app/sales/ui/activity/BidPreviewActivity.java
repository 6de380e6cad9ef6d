/*
 * Displays a server-generated preview page for one bid in a WebView and turns certain links in
 * that page into native navigation. onCreate configures the WebView, and when the bid_bean extra
 * is present, loadPreview asks the bid manager for the preview URL and loads it. MyWebViewClient
 * watches navigations: one link pattern returns to MainActivity, and another triggers
 * loadBidParams, which fetches revision parameters and opens BidActivity. Back presses, from the
 * toolbar or the key, step back through web history before closing the screen.
 */
package com.dalrazo.app.sales.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.BidItemBean;
import com.dalrazo.app.sales.bean.BidParamsBean;
import com.dalrazo.app.sales.bean.BidPreviewBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;
import com.dalrazo.app.sales.ui.viewutils.ToastTools;
import com.dalrazo.app.sales.utils.MyLog;

import java.util.HashMap;
import java.util.Map;

public class BidPreviewActivity extends BaseActivity {

    WebView webView;
    BidItemBean bidItem;
    BidPreviewBean preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_preview);
        findViewById(R.id.tv_top_view_back).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks web history first, the same as onKeyDown, so a page reached through a
                // link returns to the preview before the activity closes.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        ((TextView) findViewById(R.id.tv_top_view_name)).setText("报价预览");
        webView = (WebView) findViewById(R.id.wv_bid_preview);
        WebSettings webSettings = webView.getSettings();
        // JavaScript, DOM storage and window.open are enabled so that the scripted preview page
        // can run in the WebView.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);// 不阻塞图片加载
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 开启 JavaScript window.open
        webSettings.setLoadsImagesAutomatically(true);// 自动加载图片
        bidItem = (BidItemBean) getIntent().getSerializableExtra("bid_bean");
        // Without the extra no request is made and the WebView stays blank. loadBidParams also
        // reads bidItem, so it needs this extra too.
        if (bidItem != null) {
            loadPreview();
        }
    }

    private void loadPreview() {
        Map<String, Object> params = new HashMap<>();
        params.put("bid_id", bidItem.getBid_id());
        ManagerFactory.getBidManager().getBidPreview(0, params, new IDataListener() {
            @Override
            public void onSuccess(int action, Object data, Map<String, Object> params) {
                // A null bean leaves the page unloaded; otherwise the URL is loaded and the
                // link-handling client is attached.
                preview = (BidPreviewBean) data;
                if (preview != null) {
                    webView.loadUrl(preview.getUrl());
                    webView.setWebViewClient(new MyWebViewClient());
                }
            }

            @Override
            public void onFailure(int action, ResponseBean res) {
            }
        });
    }

    /**
     * Called only from the companyOffer link. On success it passes the current bid and the fetched
     * BidParamsBean to BidActivity; on failure it shows the server message.
     */
    private void loadBidParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("bid_id", bidItem.getBid_id());
        ManagerFactory.getBidManager().reviseBid(0, params, new IDataListener() {
            @Override
            public void onSuccess(int action, Object data, Map<String, Object> params) {
                BidParamsBean item = (BidParamsBean) data;
                Intent intent = new Intent(BidPreviewActivity.this, BidActivity.class);
                intent.putExtra("bid_bean", bidItem);
                intent.putExtra("params_bean", item);
                startActivity(intent);
            }

            @Override
            public void onFailure(int action, ResponseBean res) {
                ToastTools.show(res.getMessage());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key; only when there is no web history does the default
        // handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MyLog.logInfo("http", "jsurl= " + url);
            if (url != null && url.contains("share/index")) {
                // Tab 2 is set as pending before MainActivity is started, and then this screen
                // finishes.
                MainActivity.setPendingTab(2);
                Intent intent = new Intent(BidPreviewActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                return true;
            } else if (url != null && url.contains("Share/companyOffer")) {
                loadBidParams();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The loading dialog is shown at each page start and dismissed in onPageFinished, so
            // each navigation opens and closes one dialog.
            DialogUtils.showLoadingDialog("正在加载...");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            DialogUtils.dismissLoadingDialog();
            super.onPageFinished(view, url);
        }

        /**
         * Network errors and HTTP error statuses both show the same retry toast.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            ToastTools.show("加载失败，请重试");
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            ToastTools.show("加载失败，请重试");
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling the handler aborts the load on any certificate error, so such pages are
            // never displayed.
            handler.cancel();
        }
    }
}
