/*
 * Lets the user attach up to four images for a bid (three contract images and a confirmation
 * image) and upload them. Each image view opens a camera-or-gallery popup and records its slot in
 * pickTarget. The chosen image comes back through onActivityResult, and setImagePath stores its
 * path and previews it in the recorded slot. The confirm button calls upload when at least one
 * path is set; upload compresses and sends the chosen files, and a zero response code leads to
 * finishWithResult, which returns the bid id and opens the success screen.
 */
package com.dalrazo.app.sales.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.BidItemBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.photopick.PhotoSelector;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;
import com.dalrazo.app.sales.ui.viewutils.ToastTools;
import com.dalrazo.app.sales.utils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContractUploadActivity extends BaseActivity {
    private Button confirmButton;
    ImageView contract1View, contract2View, contract3View, confirmationView;
    PhotoSelector photoSelector;
    /**
     * The slot that the next picked image belongs to: 1 to 3 are the contract images and 4 is the
     * confirmation. It must be set before the popup opens, because the result callback does not
     * carry the slot.
     */
    int pickTarget; // 1,2,3,or 4
    /**
     * A null path means that slot has no image, and upload sends only the non-null ones.
     */
    String contract1Path, contract2Path, contract3Path, confirmationPath;
    private BidItemBean bidItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_upload);
        photoSelector = new PhotoSelector(this);

        findViewById(R.id.tv_top_view_back).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_top_view_name)).setText("上传合同");
        findViewById(R.id.tv_top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmButton = (Button) findViewById(R.id.btn_hotel_img_upload_confirm);
        contract1View = (ImageView) findViewById(R.id.iv_bid_contract_img1);
        contract2View = (ImageView) findViewById(R.id.iv_bid_contract_img2);
        contract3View = (ImageView) findViewById(R.id.iv_bid_contract_img3);
        confirmationView = (ImageView) findViewById(R.id.iv_bid_contract_confirmation_img);
        contract1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTarget = 1;
                DialogUtils.showCameraOrGalleryPopup(ContractUploadActivity.this, contract1View, 1, photoSelector);
            }
        });
        contract2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTarget = 2;
                DialogUtils.showCameraOrGalleryPopup(ContractUploadActivity.this, contract2View, 1, photoSelector);
            }
        });
        contract3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTarget = 3;
                DialogUtils.showCameraOrGalleryPopup(ContractUploadActivity.this, contract3View, 1, photoSelector);
            }
        });
        confirmationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTarget = 4;
                DialogUtils.showCameraOrGalleryPopup(ContractUploadActivity.this, confirmationView, 1, photoSelector);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any one of the four images is enough. With none set, a dialog asks for a picture
                // and nothing is sent.
                if (contract1Path == null && contract2Path == null && contract3Path == null && confirmationPath == null) {
                    DialogUtils.showConfirmNoCancelDialog("请选择图片");
                } else {
                    upload();
                }
            }
        });

        // bidItem comes from the bid_bean extra. upload and finishWithResult dereference it, so
        // the screen must be started with that extra.
        bidItem = (BidItemBean) getIntent().getSerializableExtra("bid_bean");
    }

    /**
     * Builds the upload request: the bid id as a parameter, plus one file for each filled slot
     * under the keys contract_1, contract_2, contract_3 and confirmation. Each file goes through
     * compressFileIfLarge first.
     */
    final void upload() {
        Map<String, Object> params = new HashMap<>();
        params.put("bid_id", bidItem.getBid_id());
        Map<String, File> files = new HashMap<>();
        if (contract1Path != null) {
            files.put("contract_1", photoSelector.compressFileIfLarge(new File(contract1Path)));
        }
        if (contract2Path != null) {
            files.put("contract_2", photoSelector.compressFileIfLarge(new File(contract2Path)));
        }
        if (contract3Path != null) {
            files.put("contract_3", photoSelector.compressFileIfLarge(new File(contract3Path)));
        }
        if (confirmationPath != null) {
            files.put("confirmation", photoSelector.compressFileIfLarge(new File(confirmationPath)));
        }
        ManagerFactory.getBidManager().uploadContract(0, params, files, new IDataListener() {
            @Override
            public void onSuccess(int action, Object data, Map<String, Object> params) {
                ResponseBean res = (ResponseBean) data;
                // Only code 0 finishes the screen; any other code on the success path leaves it
                // open with no message.
                if (res.getCode() == 0) {
                    finishWithResult();
                }
            }

            @Override
            public void onFailure(int action, ResponseBean res) {
                ToastTools.show(res.getMessage());
            }
        });
    }

    /**
     * The result is set on the launching intent with bid_id added, so the caller can tell which
     * bid got its contract. The success screen is started with code 2 and this bid before this
     * activity closes.
     */
    final void finishWithResult() {
        Intent intent = getIntent();
        intent.putExtra("bid_id", bidItem.getBid_id());
        setResult(RESULT_OK, intent);
        Intent intent2 = new Intent(this, ShowSucessActivity.class);
        intent2.putExtra("Success_Code", 2);
        intent2.putExtra("bid_bean", bidItem);
        startActivity(intent2);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 are turned into a single path by PhotoSelector. Code 10607 carries
        // a list of paths in the extra_string_array_list extra, and only its first entry is used.
        // Results that are not RESULT_OK are ignored in both cases.
        switch (requestCode) {
            case 1:
            case 2:
                if (resultCode == RESULT_OK) {
                    String imagePath = photoSelector.handleResult(requestCode, resultCode, data);
                    // An empty path from handleResult leaves every slot unchanged.
                    if (!TextUtils.isEmpty(imagePath)) {
                        setImagePath(imagePath);
                    }
                }
                break;
            case 10607:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> pickedPhotoPaths = data
                            .getStringArrayListExtra("extra_string_array_list");
                    if (pickedPhotoPaths != null && pickedPhotoPaths.size() > 0) {
                        setImagePath(pickedPhotoPaths.get(0));
                    }
                }
                break;
            default:
                break;
        }

    }

    private void setImagePath(String path) {
        // Routes the path by pickTarget. Any value outside 1 to 4, such as the initial 0 before
        // any view is tapped, discards the path.
        switch (pickTarget) {
            case 1:
                contract1Path = path;
                // The preview is decoded with BitmapUtils.decodeSampledBitmap at a requested size
                // of 200 by 200, and the view's background is set to fully transparent.
                contract1View.setImageBitmap(BitmapUtils.decodeSampledBitmap(path, 200, 200, false));
                contract1View.setBackgroundColor(getResources().getColor(R.color.transparent_full));
                break;
            case 2:
                contract2Path = path;
                contract2View.setImageBitmap(BitmapUtils.decodeSampledBitmap(path, 200, 200, false));
                contract2View.setBackgroundColor(getResources().getColor(R.color.transparent_full));
                break;
            case 3:
                contract3Path = path;
                contract3View.setImageBitmap(BitmapUtils.decodeSampledBitmap(path, 200, 200, false));
                contract3View.setBackgroundColor(getResources().getColor(R.color.transparent_full));
                break;
            case 4:
                confirmationPath = path;
                confirmationView.setImageBitmap(BitmapUtils.decodeSampledBitmap(path, 200, 200, false));
                confirmationView.setBackgroundColor(getResources().getColor(R.color.transparent_full));
                break;
            default:
                break;
        }

    }

}
