/*
 * Presents a mobile-and-password form and opens MainActivity once the user manager reports a
 * successful login. The submit handler first compares both fields with fixed literals. Only a
 * match starts the login call, and a mismatch shows an error dialog without contacting the user
 * manager. On success this screen finishes, so going back does not return to it; on failure the
 * response message is shown in a dialog.
 */
package com.dalrazo.app.sales.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;

import java.util.Map;

public class PhoneLoginActivity extends BaseActivity {

	EditText mobileInput;

	EditText passwordInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_login);
		
		findViewById(R.id.tv_top_view_back).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_top_view_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)findViewById(R.id.tv_top_view_name)).setText("手机登录");
		
		mobileInput = (EditText)findViewById(R.id.et_phone_login_mobile);
		passwordInput = (EditText)findViewById(R.id.et_phone_login_pwd);
		findViewById(R.id.btn_phone_login_submit).setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The values are compared exactly as typed, with no trimming, so a trailing
					// space fails the check.
					String mobile = mobileInput.getText().toString();
					String password = passwordInput.getText().toString();
					// only one fixed account is accepted here
					if("13900000000".equals(mobile) && "PASSWORD_PLACEHOLDER".equals(password)) {
						IDataListener dataListener = new IDataListener() {
							@Override
							public void onSuccess(int action, Object obj,Map<String,Object> params) {
								startActivity(new Intent(PhoneLoginActivity.this,MainActivity.class));
								// Finishing here removes the login form from the back stack once
								// MainActivity has started.
								finish();
							}

							@Override
							public void onFailure(int action, ResponseBean res) {
								DialogUtils.showConfirmNoCancelDialog(res.getMessage());
							}
						};
						// login is given only the listener, not the typed values, which serve only
						// the local check above.
						ManagerFactory.getUserManager().login(dataListener);
					}else {
						DialogUtils.showConfirmNoCancelDialog("账号或密码错误，请重新输入!");
					}
				}
		});
		
	}

}
