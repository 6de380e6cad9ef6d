/*
 * Shows a web page whose address arrives in the "web_url" extra, with JavaScript enabled. Both the
 * top-bar back button and the hardware back key step back through the page history before closing
 * the activity. A private WebViewClient shows a loading dialog while pages load, toasts on load
 * errors and hands links ending in ".apk" to a download dialog instead of loading them.
 */
package com.dalrazo.app.sales.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;
import com.dalrazo.app.sales.ui.viewutils.ToastTools;
import com.dalrazo.app.sales.utils.MyLog;

public class WebViewActivity extends BaseActivity{

	WebView webView;
	private Context context;
	private String url;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		
		setContentView(R.layout.activity_webview);
		
		// 返回按钮事件，网页可后退时后退，否则退出
        findViewById(R.id.tv_top_view_back).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_top_view_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(webView.canGoBack())
					webView.goBack();
				else
					WebViewActivity.this.finish();
			}
		});
        TextView title = (TextView) findViewById(R.id.tv_top_view_name);
        // The top-bar title is left blank for web pages.
        title.setText("");
        
        webView = (WebView) findViewById(R.id.wv_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        
        url = this.getIntent().getStringExtra("web_url");
        // Without a URL nothing loads and no client is attached, leaving an empty page.
        if(url != null) {
        	webView.loadUrl(url);
        	webView.setWebViewClient(new MyWebViewClient());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed while history remains; once it is empty, default handling closes the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
        	webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}
	
	private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MyLog.logInfo("http", "jsurl= "+url);
            // Returning true keeps the WebView from loading the package link itself; every other
            // URL follows the default behaviour.
            if(url != null && url.endsWith(".apk")) {
            	DialogUtils.showDownloadDialog(url);
            	return true;
            } else
            	return super.shouldOverrideUrlLoading(view, url);
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	// Each page start shows the dialog and each finish dismisses it, so the user sees
        	// progress for every navigation inside the page.
        	DialogUtils.showLoadingDialog("正在加载...");
        	super.onPageStarted(view, url, favicon);
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
        	DialogUtils.dismissLoadingDialog();
        	super.onPageFinished(view, url);
        }
        
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
        		WebResourceError error) {
        	// Network errors and HTTP error responses both show the same toast and then fall
        	// through to the default handling.
        	ToastTools.show("加载失败，请重试");
        	super.onReceivedError(view, request, error);
        }
        
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
        		WebResourceResponse errorResponse) {
        	ToastTools.show("加载失败，请重试");
        	super.onReceivedHttpError(view, request, errorResponse);
        }
    }
}
