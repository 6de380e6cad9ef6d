/*
 * Lets the user edit position, phone, email and hotel name and replace a business card image, then
 * sends the changes through the bid manager. onCreate reads a UserInfoBean from the
 * "user_info_bean" extra, and bindUserInfo fills the fields, wires the click handlers and starts
 * an asynchronous fetch of the position list into positions. The submit button runs validateInput,
 * which may derive positionId, and then shows a confirm dialog whose OK button calls
 * submitUserInfo with 1 when the hotel text differs from the stored company and 0 otherwise.
 * onActivityResult stores a picked or captured image path in cardPath, and submission uploads that
 * file as "card".
 */
package com.dalrazo.app.sales.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.bean.StrItemBean;
import com.dalrazo.app.sales.bean.UserInfoBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.photopick.PhotoSelector;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;
import com.dalrazo.app.sales.ui.viewutils.ToastTools;
import com.dalrazo.app.sales.ui.viewutils.ViewTools;
import com.dalrazo.app.sales.utils.AnalyseUtils;
import com.dalrazo.app.sales.utils.ImgLoader;
import com.dalrazo.app.sales.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ModifyUserInfoActivity extends BaseActivity {
	private View rootView;
	UserInfoBean userInfo;
	private TextView positionView;
	private EditText phoneEdit;
	private EditText emailEdit;
	EditText hotelEdit;
	ImageView cardImage;
	private Button submitButton;
	PhotoSelector photoSelector;
	/**
	 * Local path of a newly chosen card image; it is null until onActivityResult sets it, and a
	 * hotel name change passes validation only when it is set.
	 */
	private String cardPath;
	/**
	 * Filled by the getPositionList callback; it stays null until that succeeds, so the position
	 * picker does nothing before then or after a failure.
	 */
	List<StrItemBean> positions;
	/**
	 * One-based index into positions, kept as a string (index 2 gives "3") and sent as the
	 * "position" parameter.
	 */
	String positionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootView = LayoutInflater.from(this).inflate(R.layout.activity_modify_userinfo, null);
		setContentView(rootView);

		photoSelector = new PhotoSelector(ModifyUserInfoActivity.this);

		findViewById(R.id.tv_top_view_back).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_top_view_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ModifyUserInfoActivity.this.finish();
			}
		});
		((TextView) findViewById(R.id.tv_top_view_name)).setText("修改个人资料");

		positionView = (TextView) rootView.findViewById(R.id.et_myinfo_position);
		phoneEdit = (EditText) rootView.findViewById(R.id.et_myinfo_phone);
		emailEdit = (EditText) rootView.findViewById(R.id.et_myinfo_email);
		hotelEdit = (EditText) rootView.findViewById(R.id.et_myinfo_hotel);
		// With several hotels the hotel row is hidden, and validateInput then skips its hotel
		// checks.
		if (MyApplication.getInstance().isMultiHotel()) {
			findViewById(R.id.ll_myinfo_hotel).setVisibility(View.GONE);
		}

		cardImage = (ImageView) rootView.findViewById(R.id.iv_myinfo_businesscard);
		submitButton = (Button) rootView.findViewById(R.id.btn_myinfo_submit);

		// May be null; bindUserInfo then wires no click handlers but still loads positions.
		userInfo = (UserInfoBean) getIntent().getSerializableExtra("user_info_bean");
		bindUserInfo();
	}

	/**
	 * 绑定用户信息
	 */
	private void bindUserInfo() {

		if (userInfo != null) {

			positionView.setText(userInfo.getPosition());
			phoneEdit.setText(userInfo.getPhone());
			emailEdit.setText(userInfo.getEmail());
			hotelEdit.setText(userInfo.getCompany());

			// 名片
			ImgLoader.loadImage(userInfo.getCard(), cardImage, 0);

			// 点击弹选择职称
			positionView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					if (positions == null) {
						return;
					}

					List<String> positionNames = new ArrayList<String>();
					// Preselects the entry whose name matches the stored position; with no match
					// the first entry stays selected.
					int current = 0;
					for (int i = 0; i < positions.size(); i++) {
						positionNames.add(positions.get(i).getName());
						if (positions.get(i).getName().equals(userInfo.getPosition())) {
							current = i;
						}
					}

					if (positionNames.size() > 0) {
						DialogUtils.showSpinnerPopup(positionView, current, positionNames, new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

								// position + 1 is added before the string join, so picking index 0
								// stores "1". The name is also written back to userInfo so the
								// next popup preselects it.
								positionId = position + 1 + "";
								userInfo.setPosition(positions.get(position).getName());
							}
						});
					}

				}
			});

			// 点击弹选择拍照或选择图片
			cardImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					DialogUtils.showCameraOrGalleryPopup(ModifyUserInfoActivity.this, cardImage, 1, photoSelector);
				}
			});

			submitButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					if (validateInput()) {

						String alertString = null;
						int verifyNow = 0;
						// Compares against the stored company: a changed hotel name submits with
						// verifyNow 1 and a stronger warning, anything else with 0.
						if (!hotelEdit.getText().toString().equals(userInfo.getCompany())) {
							verifyNow = 1;
							alertString = "您确认要修改酒店名称吗？\n修改后需要小二审核通过后才能继续接单。";
						} else {
							verifyNow = 0;
							alertString = "您确认要修改个人信息吗？";
						}
						// Copied into a final local so the dialog listener can capture it.
						final int type = verifyNow;
						DialogUtils.showConfirmDialog(alertString, new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Any other dialog button only dismisses the dialog without
								// submitting.
								if (v.getId() == R.id.btn_dialog_ok) {

									DialogUtils.dismissDialog();
									submitUserInfo(type);

								} else {
									DialogUtils.dismissDialog();
								}
							}
						});
					}
				}
			});
		}

		// Runs even when userInfo is null; a failure is ignored and leaves positions null.
		ManagerFactory.getBidManager().getPositionList(new IDataListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int tag, Object object, Map<String, Object> param) {
				positions = (List<StrItemBean>) object;
			}

			@Override
			public void onFailure(int code, ResponseBean resultData) {
			}
		});

	}

	/**
	 * 判断输入是否正确
	 */
	final boolean validateInput() {
		// If the picker was never used, derive the id from the stored position name with the same
		// one-based rule, so a match at index 0 gives "1". With no match, or before positions
		// load, validation fails here.
		if (TextUtils.isEmpty(positionId)) {
			if (positions != null) {
				for (int i = 0; i < positions.size(); i++) {
					if (positions.get(i).getName().equals(userInfo.getPosition())) {
						positionId = i + 1 + "";
						break;
					}
				}
			}

			if (TextUtils.isEmpty(positionId)) {
				ToastTools.show("请选择您的职位信息");
				return false;
			}
		}

		String phone = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastTools.show("请输入您的固定电话");
			return false;
		} else if (!Utility.isPhoneNumber(phone)) {
			ToastTools.show("电话号码不正确");
			return false;
		}

		String email = emailEdit.getText().toString();
		if (TextUtils.isEmpty(email)) {
			ToastTools.show("请输入邮箱");
			return false;
		} else if (!Utility.isEmail(email)) {
			ToastTools.show("邮箱格式不正确");
			return false;
		}
		if (!MyApplication.getInstance().isMultiHotel()) {
			String hotel = hotelEdit.getText().toString();
			if (TextUtils.isEmpty(hotel)) {
				ToastTools.show("请输入您所在的酒店名称");
				return false;
			} else {

				// Changing the hotel name requires a new card image picked on this screen.
				if (!hotel.equals(userInfo.getCompany()) && TextUtils.isEmpty(cardPath)) {
					ToastTools.show("如需修改酒店名称，请上传新的名片");
					return false;
				}
			}
		}

		// 至此字段有效

		return true;
	}

	/**
	 * verifyNow : 1 酒店名称已修改，需审核 0 仅修改个人信息
	 * 提交个人信息
	 */
	private void submitUserInfo(final int verifyNow) {
		
		// Hashtable rejects null values, so this must follow a successful validateInput, which
		// guarantees positionId is set.
		Map<String,Object> param = new Hashtable<String,Object>();
		param.put("position", this.positionId);
		param.put("phone", phoneEdit.getText().toString());
		param.put("email", emailEdit.getText().toString());
		param.put("hotel_name", hotelEdit.getText().toString());
		
		Map<String,File> files = new HashMap<String, File>();
		if (cardPath != null) {
			File file = new File(cardPath);
			// The card goes through compressFileIfLarge before upload; with no new image the files
			// map stays empty.
			files.put("card",photoSelector.compressFileIfLarge(file));
		}
		
		IDataListener mListener = new IDataListener() {
			
			@Override
			public void onSuccess(int tag,final Object object,Map<String,Object> param){
				ResponseBean data = (ResponseBean) object;
				ToastTools.show(data.getMessage());
				// A tag of 1 calls ViewTools.logout with a message instead of returning RESULT_OK
				// to the caller.
				if (tag == 1) {// 修改酒店名称，需等待审核
					ViewTools.logout("修改成功，请等待小二审核通过！");
				} else {
					ModifyUserInfoActivity.this.setResult(RESULT_OK);
					ModifyUserInfoActivity.this.finish();
				}
			}
			
			@Override
			public void onFailure(int errorCode, ResponseBean resultData) {
				ToastTools.show(resultData.getMessage());
			}
		};
		ManagerFactory.getBidManager().modifyUserInfo(verifyNow,param,files, mListener);
		// Tracked as soon as the request is issued, whatever its outcome.
		AnalyseUtils.trackEvent("app_modify_user_info", null);
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		// This request returns a list of paths in "extra_string_array_list"; only the first path
		// is shown and kept.
		case 10607: {
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<String> pickedList = data.getStringArrayListExtra("extra_string_array_list");
				if (pickedList != null && pickedList.size() > 0) {
					ImgLoader.loadImage(pickedList.get(0), cardImage, 0);
					cardPath = pickedList.get(0);
				}
			}
		}
			break;
		// These requests are resolved to a path by photoSelector.handleResult; an empty path
		// leaves the current card unchanged.
		case 1:
		case 2: {
			if (resultCode == Activity.RESULT_OK) {
				String path = photoSelector.handleResult(requestCode, resultCode, data);
				if (!TextUtils.isEmpty(path)) {
					ImgLoader.loadImage(path, cardImage, 0);
					cardPath = path;
				}
			}
		}
			break;
		}
	}
}
