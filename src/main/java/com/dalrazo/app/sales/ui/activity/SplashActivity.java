/*
 * Decides at launch whether to open the main screen or the login screen. A stored token skips all
 * checks; otherwise a debug flag chooses between an immediate auto-login and a server login check
 * whose result is acted on only after the splash has shown for at least three seconds.
 * checkServer, its retry dialog and navigateAfterDelay share startTime and the handler, and each
 * path ends by starting the next activity and finishing this one, except a failed auto-login,
 * which only shows a dialog.
 */
package com.dalrazo.app.sales.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.common.Urls;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;

import java.util.Map;

public class SplashActivity extends Activity {

	/**
	 * Set once before the first server check; retries keep it, so the three-second minimum counts
	 * from the first attempt.
	 */
	private long startTime;
	/**
	 * Created while the activity is constructed on the main thread, so the delayed navigation runs
	 * there.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		MyApplication.getInstance().setContext(this);

		// With a stored token the activity goes straight to MainActivity without any network call.
		if (MyApplication.getInstance().getToken() != null) {
			startActivity(new Intent(SplashActivity.this, MainActivity.class));
			finish();
			return;
		}

		if (Urls.isDebugMode) {
			autoLogin();
		} else {
			startTime = System.currentTimeMillis();
			checkServer(this);
		}
	}

	public void checkServer(final Activity activity) {
		ManagerFactory.getUserManager().checkLogin(new IDataListener() {

			@Override
			public void onSuccess(int requestCode, Object response,
					Map<String, Object> extra) {
				navigateAfterDelay(true);
			}

			@Override
			public void onFailure(int requestCode, ResponseBean response) {
				// Only the network-error message offers a retry; any other failure, including a
				// null response, is treated as not logged in and leads to the login screen.
				if (response != null && "网络异常".equals(response.getMessage())) {
					DialogUtils.showConfirmDialog("网络异常，是否重新连接？",
							new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.btn_dialog_ok:
								// Retrying reuses this activity and its startTime instead of
								// restarting the splash.
								checkServer(activity);
								break;
							case R.id.btn_dialog_cancel:
								activity.finish();
								break;
							}
						}
					});
				} else {
					navigateAfterDelay(false);
				}
			}
		});
	}

	// 闪屏至少显示3秒后再跳转
	private void navigateAfterDelay(final boolean loggedIn) {
		// Example: if the check returned after 1200 ms the jump waits 1800 ms; after 4000 ms the
		// result is -1000, clamped to 0 so navigation happens at once.
		long delayedTime = 3000L
				- (System.currentTimeMillis() - startTime);
		delayedTime = delayedTime >= 0 ? delayedTime : 0;

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (loggedIn) {
					startActivity(new Intent(SplashActivity.this,
							MainActivity.class));
					finish();
				} else {
					startActivity(new Intent(SplashActivity.this,
							LoginActivity.class));
					finish();
				}
			}
		}, delayedTime);
	}

	/**
	 * Used only in debug mode; it navigates without the three-second wait, and on failure stays on
	 * the splash showing a dialog.
	 */
	public void autoLogin() {
		ManagerFactory.getUserManager().autoLogin(new IDataListener() {

			public void onSuccess(int requestCode, Object response,
					Map<String, Object> extra) {
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				finish();
			}

			public void onFailure(int requestCode, ResponseBean response) {
				DialogUtils.showConfirmNoCancelDialog("登录失败");
			}
		});
	}
}
