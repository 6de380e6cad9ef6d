/*
 * Builds the settings screen: a back button, a title, an optional row that opens
 * SetAuthorityActivity, a version-check row and a logout row. The authority row is shown only when
 * the lowercased manufacturer-and-model string contains one of two brand names or debug mode is
 * on, the device runs below Android M (API 23), and the stored "mobile" value differs from a fixed
 * literal. checkVersion and confirmLogout both answer through DialogUtils confirm dialogs, and
 * each dialog click handler closes its dialog with dismissDialog.
 */
package com.dalrazo.app.sales.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.bean.VersionBean;
import com.dalrazo.app.sales.common.Urls;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;
import com.dalrazo.app.sales.ui.viewutils.ViewTools;
import com.dalrazo.app.sales.utils.AnalyseUtils;
import com.dalrazo.app.sales.utils.SharePrefUtils;

import java.util.Map;

public class SettingActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_setting);
		findViewById(R.id.tv_top_view_back).setVisibility(View.VISIBLE);
		
		findViewById(R.id.tv_top_view_back).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		
		TextView tvTitle = (TextView) findViewById(R.id.tv_top_view_name);
		tvTitle.setText("设置");
		

		// Manufacturer and model are joined and then lowercased, so the brand check below matches
		// whatever letter case the device reports.
		String phoneModel=android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
		phoneModel = phoneModel.toLowerCase();
		// All three conditions must hold; otherwise the row is set to GONE, so it takes no layout
		// space and has no click handler.
		if((phoneModel.contains("huawei")||phoneModel.contains("xiaomi")||Urls.isDebugMode)
				&&Build.VERSION.SDK_INT<Build.VERSION_CODES.M&&!"13000000000".equals(SharePrefUtils.getString("mobile"))) {
			final View view = findViewById(R.id.rl_myinfo_set_anthority);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(SettingActivity.this, SetAuthorityActivity.class);
					SettingActivity.this.startActivity(it);
				}
			});
		} else {
			findViewById(R.id.rl_myinfo_set_anthority).setVisibility(View.GONE);
		}

		findViewById(R.id.rl_myinfo_check_version).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkVersion();
			}
		});

		findViewById(R.id.rl_myinfo_logout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmLogout();
			}
		});

	}

	/**
	 * Asks the user manager for version info. Only an update flag of 0 gets a reply here: a dialog
	 * saying the app is already current. Any other flag value opens no dialog from this method.
	 */
	final void checkVersion() {
		ManagerFactory.getUserManager().checkVersion(new IDataListener() {
			@Override
			public void onSuccess(int ActionType, Object data, Map<String, Object> params) {
				VersionBean bean = (VersionBean)data;
				if(bean.getUpdate()==0){
					//已经是最新版本
					DialogUtils.showConfirmDialog("已是最新版本！", new OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogUtils.dismissDialog();
						}
					});
				}
			}

			@Override
			public void onFailure(int code, ResponseBean bean) {

			}
		});
	}

	/**
	 * Shows a confirm dialog whose single listener serves both buttons and tells them apart by
	 * view id.
	 */
	final void confirmLogout(){
		DialogUtils.showConfirmDialog("您确定要退出吗？",new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId()==R.id.btn_dialog_ok){
					DialogUtils.dismissDialog();

					// On OK the teardown runs in order: push stops, the app token becomes null,
					// login state, the WeiXin bean and the user cache are cleared, a logout event
					// is tracked, and ViewTools.logout is called last.
					JPushInterface.stopPush(SettingActivity.this);
					MyApplication.getInstance().setToken(null);
					ManagerFactory.getUserManager().clearLoginState();
					MyApplication.getInstance().clearWeiXinBean();
					ManagerFactory.getUserManager().clearCache();
					AnalyseUtils.trackEvent("app_user_logout", null);
					ViewTools.logout("退出登录");
				}else {
					DialogUtils.dismissDialog();
				}
			}
		});
	}

}
