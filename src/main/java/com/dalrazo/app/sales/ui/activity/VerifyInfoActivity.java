/*
 * Lets the user pick photos of the front and back of an identity card and upload them for
 * verification. Tapping either image records which slot is pending and opens a camera-or-gallery
 * popup; the result comes back through onActivityResult, which passes the chosen path to
 * showSelectedImage to fill that slot. The confirm button needs at least one newly chosen photo,
 * then submitVerification compresses the chosen files and uploads them, closing with RESULT_OK
 * when the server answers with code 0. Photos already on the server are only displayed, never
 * resubmitted.
 */
package com.dalrazo.app.sales.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.bean.UserInfoBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.photopick.PhotoSelector;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;
import com.dalrazo.app.sales.ui.viewutils.ToastTools;
import com.dalrazo.app.sales.utils.ImgLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VerifyInfoActivity extends BaseActivity {
    @SuppressWarnings("unused")
	private View rootView;
    private Context context;

    private Button confirmButton;
    ImageView frontImage;
    ImageView backImage;
    /**
     * Local path of the newly chosen front photo; stays null until the user picks one, even when
     * an uploaded photo is already shown.
     */
    String idCardPath1;
    String idCardPath2;
    PhotoSelector photoSelector;
    /**
     * 1 for front, 2 for back; set on tap before the picker opens and read when its result
     * arrives, so a result while it is still 0 changes nothing.
     */
    int pendingImageIndex;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = LayoutInflater.from(this).inflate(
                R.layout.activity_verify_identity, null);
        setContentView(rootView);
        context = this;

        // Shared by the popup, result decoding and compression, so it lives as long as the
        // activity.
        this.photoSelector = new PhotoSelector(this);

        // 返回按钮事件，直接退出
        findViewById(R.id.tv_top_view_back).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_top_view_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        TextView title = ((TextView) findViewById(R.id.tv_top_view_name));
        title.setText("身份验证");

        confirmButton = (Button) findViewById(R.id.btn_myinfo_up_identity_confirm);
        frontImage = (ImageView) findViewById(R.id.iv_myinfo_up_identity1);
        backImage = (ImageView) findViewById(R.id.iv_myinfo_up_identity2);

        frontImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pendingImageIndex = 1;
				DialogUtils.showCameraOrGalleryPopup(VerifyInfoActivity.this, frontImage, 1, photoSelector);
			}
		});
        
        backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pendingImageIndex = 2;
				DialogUtils.showCameraOrGalleryPopup(VerifyInfoActivity.this, backImage, 1, photoSelector);
			}
		});
        
        confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Either photo is enough; the side not chosen is simply left out of the upload.
				if(idCardPath1 == null && idCardPath2 == null) {
					DialogUtils.showConfirmNoCancelDialog("请选择图片");
				} else {
					submitVerification();
				}
			}
		});

        // These URLs only fill the image views; the path fields stay null, so confirming still
        // requires picking a new photo.
        UserInfoBean userInfoBean = (UserInfoBean) this.getIntent().getSerializableExtra("user_info_bean");
        if (userInfoBean != null)
        {
            // 显示已上传的身份证照片
            if (userInfoBean.getUser_idcard_url1() != null) {
            	ImgLoader.loadImage(userInfoBean.getUser_idcard_url1(), frontImage, 0);
            	frontImage.setBackgroundColor(getResources().getColor(R.color.transparent_full));
            }
            if (userInfoBean.getUser_idcard_url2() != null) {
            	ImgLoader.loadImage(userInfoBean.getUser_idcard_url2(), backImage, 0);
            	backImage.setBackgroundColor(getResources().getColor(R.color.transparent_full));
            }
        }
    }
    
    /**
     * Each chosen file passes through compressFileIfLarge before upload. Example: with only a back
     * photo chosen, filemap holds one entry under "idcard2" and params stays empty.
     */
    final void submitVerification() {
    	Map<String, Object> params = new HashMap<String, Object>();
    	Map<String, File> filemap = new HashMap<String, File>();
        if(this.idCardPath1 != null) {
    		filemap.put("idcard1", photoSelector.compressFileIfLarge(new File(idCardPath1)));
    	}
    	if(this.idCardPath2 != null) {
    		filemap.put("idcard2", photoSelector.compressFileIfLarge(new File(idCardPath2)));
    	}
        
		ManagerFactory.getBidManager().uploadIdCard(0, params, filemap, new IDataListener() {
			
			@Override
			public void onSuccess(int requestCode, Object response,
					Map<String, Object> extra) {
				ResponseBean result = (ResponseBean) response;
				ToastTools.show("" + result.getMessage());
				// A successful call can still carry a non-zero code; then the message is shown and
				// the screen stays open for another try.
				if(result.getCode() == 0){
					setResult(RESULT_OK);
					finish();
				}
			}
			
			@Override
			public void onFailure(int requestCode, ResponseBean response) {
				ToastTools.show(response.getMessage());
			}
		});
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Codes 1 and 2 are decoded by the photo selector itself; 10607 returns a list of paths in
    	// an extra, of which only the first is used.
    	switch(requestCode) {
    	case 1:
    	case 2:
    		if(resultCode == RESULT_OK) {
    			String path = photoSelector.handleResult(requestCode, resultCode, data);
    			if (!TextUtils.isEmpty(path)) {
                    showSelectedImage(path);
    			}
    		}
    		break;
    	case 10607:
    		if(resultCode == RESULT_OK) {
    			ArrayList<String> paths = data.getStringArrayListExtra("extra_string_array_list");
    			if(paths != null && paths.size() > 0) {
    				showSelectedImage(paths.get(0));
    			}
    		}
    		break;
    	}
    }

    /**
     * The path replaces any earlier choice for the same slot and is shown right away.
     */
    private void showSelectedImage(final String path) {
    	switch (pendingImageIndex) {
    	case 1:
    		idCardPath1 = path;
    		ImgLoader.loadImage(path, frontImage, 0);
    		frontImage.setBackgroundColor(getResources().getColor(R.color.transparent_full));
    		break;
    	case 2:
    		idCardPath2 = path;
    		ImgLoader.loadImage(path, backImage, 0);
    		backImage.setBackgroundColor(getResources().getColor(R.color.transparent_full));
    		break;
    	}
    }
}
