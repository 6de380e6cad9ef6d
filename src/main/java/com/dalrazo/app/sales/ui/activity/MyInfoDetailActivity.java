/*
 * Shows the user's profile, which it reads from the "user_info_bean" intent extra, and refreshes
 * it after the user edits it. onCreate sets up the title bar and passes the extra to showUserInfo.
 * showUserInfo fills the text fields, wires the modify button, and shows the agent row only when
 * joinHotelNames yields text. The modify button opens ModifyUserInfoActivity with request code 14.
 * An OK result for that code makes onActivityResult call loadUserInfo, which fetches fresh data
 * and sends it back through showUserInfo.
 */
package com.dalrazo.app.sales.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.HotelItemBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.bean.UserInfoBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.utils.SharePrefUtils;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class MyInfoDetailActivity extends BaseActivity {

	/**
	 * The inflated layout is kept here so showUserInfo can look up views both from onCreate and
	 * from the reload callback.
	 */
	private View rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_myinfo_detail, null);
		setContentView(rootView);
		
		findViewById(R.id.tv_top_view_back).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_top_view_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		((TextView)findViewById(R.id.tv_top_view_name)).setText("个人资料");
		
		// The extra may be absent, in which case showUserInfo returns at once and the layout keeps
		// its default contents.
		UserInfoBean userinfo = (UserInfoBean) getIntent().getSerializableExtra(
				"user_info_bean");
		showUserInfo(userinfo);

	}

	/**
	 * This runs once from onCreate and again after each reload, so it sets each text field and the
	 * agent row's visibility again rather than relying on a fresh layout.
	 */
	private void showUserInfo(final UserInfoBean userinfo) {
		if(userinfo == null) {
			return;
		}
		
		((TextView) rootView.findViewById(R.id.tv_myinfo_name))
		.setText(userinfo.getName());
		
		((TextView) rootView.findViewById(R.id.tv_myinfo_mobile))
		.setText(userinfo.getMobile());
		
		((TextView) rootView.findViewById(R.id.tv_myinfo_position))
		.setText(userinfo.getPosition());
		
		((TextView) rootView.findViewById(R.id.tv_myinfo_phone))
		.setText(userinfo.getPhone());

		((TextView) rootView.findViewById(R.id.tv_myinfo_email)).setText(userinfo
				.getEmail());

		((TextView) rootView.findViewById(R.id.tv_myinfo_hotel)).setText(userinfo
				.getCompany());
		
		// In multi-hotel mode the company row is hidden, and nothing here makes it visible again.
		if (MyApplication.getInstance().isMultiHotel()) {
			View hotelView = findViewById(R.id.ll_myinfo_hotel);
			if (hotelView != null) {
				hotelView.setVisibility(View.GONE);
			}
		}
		
		
		// The listener captures this call's userinfo, so after a reload the editor receives the
		// newest bean.
		rootView.findViewById(R.id.tv_myinfo_modify).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(MyInfoDetailActivity.this,
									ModifyUserInfoActivity.class);
							i.putExtra("user_info_bean",
									userinfo);
							// The request code 14 must match the check in onActivityResult, or a
							// saved edit will not trigger a reload.
							startActivityForResult(i, 14);
						}
					});
		

		// An empty result hides the agent row; that happens for a null or empty list or when no
		// hotel is flagged "0".
		String agent = joinHotelNames(userinfo.getHotel_names());
		if (!TextUtils.isEmpty(agent)) {
			((TextView) rootView.findViewById(R.id.tv_myinfo_agent)).setText(agent);
			rootView.findViewById(R.id.ll_myinfo_agent)
					.setVisibility(View.VISIBLE);
		}else {
			rootView.findViewById(R.id.ll_myinfo_agent)
			.setVisibility(View.GONE);
		}
	}

	// joins the names of hotels whose ishere flag is "0", one per line
	private String joinHotelNames(List<HotelItemBean> hotels) {
		String names = "";
		if (hotels != null && hotels.size() > 0) {
			for (int i = 0; i < hotels.size(); i++) {
				if ("0".equals(hotels.get(i).getIshere())) {
					// Example: hotels A, B and C flagged "0", "1" and "0" give "A\nC"; "0", "0" and "1"
					// give "A\nB", with no newline after the last name.
					names += (names.length() > 0 ? "\n" : "") + hotels.get(i).getHotel_name();
				}
			}
		}
		return names;
	}

	/**
	 * Sends an empty parameter table with action 0. On success the bean is shown and its mobile
	 * number is stored under "mobile" in shared preferences. A failure is ignored and the old
	 * values stay on screen.
	 */
	private void loadUserInfo() {
		Hashtable<String, Object> parameters = new Hashtable<String, Object>();
		IDataListener userinfoListener = new IDataListener() {
			@Override
			public void onSuccess(int action, Object obj,Map<String,Object> params) {
				UserInfoBean userInfo = (UserInfoBean) obj;
				showUserInfo(userInfo);
				// showUserInfo already returns on null, so this check only guards the preference
				// write.
				if(userInfo == null) {return;}
				SharePrefUtils.putString("mobile", userInfo.getMobile());
			}

			@Override
			public void onFailure(int action, ResponseBean res) {
			}

		};

		ManagerFactory.getBidManager().getUserInfo(0, parameters,
				userinfoListener);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as the user backing out of the editor, keeps the current data
		// without a reload.
		if (RESULT_OK == resultCode && 14 == requestCode) {
			loadUserInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
