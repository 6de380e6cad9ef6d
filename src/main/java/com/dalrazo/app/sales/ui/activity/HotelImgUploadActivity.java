/*
 * Lets the user pick up to three pictures for a hotel or conference from a server list, and add
 * new ones. onCreate reads the mark, hotel and conference ids and any preselected ids from the
 * intent, then loadImages fetches the list and updateImageList merges it into imgList, keeping
 * checks. Camera, gallery or multi-pick results land in onActivityResult, which stores the paths
 * in selectedPaths and schedules uploadImages; a successful upload reloads the list. Check changes
 * go through onCheckedChanged and updateCheckedCount, which keep checkedCount at three or less,
 * and saveSelectedIds returns the checked ids when either confirm button is pressed.
 */
package com.dalrazo.app.sales.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.HotelImgBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.i.ItemClickListener;
import com.dalrazo.app.sales.ui.adapter.ImgListAdapter;
import com.dalrazo.app.sales.ui.photopick.PhotoSelector;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;
import com.dalrazo.app.sales.ui.viewutils.ToastTools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelImgUploadActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, ItemClickListener{
    private String conferenceId;
    private String hotelId;
    private String markId;
    /**
     * Ids from the img_ids extra, split on commas; they are applied to the first non-empty loaded
     * list and then set to null.
     */
    private String[] checkedImgIds;
    GridView imageGrid;
    private Button confirmButton;
    private Button bigConfirmButton;
    private List<HotelImgBean> imgList;
    private ImgListAdapter imgAdapter;
    /**
     * Number of checked pictures in imgList, shown as the n/3 label on the confirm buttons.
     */
    private int checkedCount;
    PhotoSelector photoSelector;
    /**
     * Local file paths from the latest picker result, read by scheduleUpload's delayed task at the
     * moment it runs.
     */
    ArrayList<String> selectedPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_img);
        photoSelector = new PhotoSelector(this);
        imageGrid = (GridView) findViewById(R.id.gv_hotel_img);
        confirmButton = (Button) findViewById(R.id.btn_hotel_img_upload_confirm);
        findViewById(R.id.tv_top_view_back).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_top_view_right).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.tv_top_view_name)).setText("选择照片");
        ((TextView)findViewById(R.id.tv_top_view_right)).setText("上传");
        findViewById(R.id.tv_top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_top_view_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the camera-or-gallery chooser anchored to the grid; the chosen pictures
                // come back through onActivityResult.
                DialogUtils.showCameraOrGalleryPopup(HotelImgUploadActivity.this, imageGrid, 3, photoSelector);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelectedIds();
                finish();
            }
        });
        markId = getIntent().getStringExtra("mark_id");
        hotelId = getIntent().getStringExtra("hotel_id");
        conferenceId = getIntent().getStringExtra("conference_id");
        String imgIds = getIntent().getStringExtra("img_ids");
        if (imgIds != null) {
            checkedImgIds = imgIds.split(",");
        }
        imgList = new ArrayList<>();
        imgAdapter = new ImgListAdapter(this, imgList, this, this);
        imageGrid.setAdapter(imgAdapter);
        // Without a mark_id nothing is fetched, and the grid stays empty.
        if (markId != null) {
            loadImages();
        }
    }

    /**
     * 加载酒店或会议图片列表
     */
    final void loadImages() {
        // Same parameters as uploadImages: mark_id always, and hotel_id and conference_id only
        // when the intent supplied them.
        Map<String, Object> params = new HashMap<>();
        params.put("mark_id", markId);
        if (hotelId != null) {
            params.put("hotel_id", hotelId);
        }
        if (conferenceId != null) {
            params.put("conference_id", conferenceId);
        }
        IDataListener listener = new IDataListener() {
            @Override
            public void onSuccess(int actionType, Object data, Map<String, Object> tag) {
                // The unchecked cast relies on getHotelImages delivering a list of HotelImgBean.
                final List<HotelImgBean> imgBeanList = (List<HotelImgBean>) data;
                updateImageList(imgBeanList);
            }

            @Override
            public void onFailure(int actionType, ResponseBean data) {

            }
        };
        ManagerFactory.getBidManager().getHotelImages(0, params, listener);
    }

    /**
     * 更新图片列表，选择新的图片时会从后台重新加载图片列表
     */
    private void updateImageList(List<HotelImgBean> imgBeanList) {
        // The count is rebuilt from zero on each load by the two passes below.
        checkedCount = 0;
        // Applies the ids from the launching intent once, then clears them so later reloads don't
        // apply them again. Only the ids that match a picture are counted.
        if (checkedImgIds != null && checkedImgIds.length > 0 && imgBeanList != null && imgBeanList.size() > 0) {
            for (int i = 0; i < checkedImgIds.length; i++) {
                for (int j = 0; j < imgBeanList.size(); j++) {
                    if (checkedImgIds[i].equals(imgBeanList.get(j).getId())) {
                        // A repeated id checks its picture only once.
                        if (!imgBeanList.get(j).isCheck()) {
                            checkedCount++;
                        }
                        imgBeanList.get(j).setIsCheck(true);
                        break;
                    }
                }
            }
            checkedImgIds = null;
        }
        // Carries checks over from the list being replaced. Each checked old picture whose id is
        // in the new list is checked there, so reloading after an upload keeps the selection, and
        // checked pictures missing from the new list drop out. On the first load imgList is empty
        // and this pass is skipped.
        if (imgList.size() > 0 && imgBeanList != null && imgBeanList.size() > 0) {
            for (int i = 0; i < imgList.size(); i++) {
                if (imgList.get(i).isCheck()) {
                    for (int j = 0; j < imgBeanList.size(); j++) {
                        if (imgList.get(i).getId().equals(imgBeanList.get(j).getId())) {
                            imgBeanList.get(j).setIsCheck(true);
                            checkedCount++;
                            break;
                        }
                    }
                }
            }
            checkedImgIds = null;
        }
        // Example: two ids matched in the new list give a count of 2 in the n/3 label.
        confirmButton.setText("确定(" + checkedCount + "/3)");
        // Cleared and refilled rather than reassigned, so it stays the same list object the
        // adapter was constructed with.
        imgList.clear();
        imgList.addAll(imgBeanList);
        imgAdapter.notifyDataSetChanged();
    }

    /**
     * 上传图片
     */
    private void uploadImages(ArrayList<String> pictures) {
        Map<String, Object> params = new HashMap<>();
        params.put("mark_id", markId);
        if (hotelId != null) {
            params.put("hotel_id", hotelId);
        }
        if (conferenceId != null) {
            params.put("conference_id", conferenceId);
        }
        Map<String, File> filesMap = new HashMap<>();
        if (pictures != null && pictures.size() > 0) {
            for (int i = 0; i < pictures.size(); i++) {
                // Files that come back null or no longer exist are left out of filesMap.
                File file = photoSelector.compressFileIfLarge(new File(pictures.get(i)));
                if (file != null && file.exists()) {
                    // Keys follow the position in pictures, not the number of files added. If the
                    // second of three paths is skipped, the map holds pic1 and pic3.
                    filesMap.put("pic" + (i + 1), file);
                }
            }
            IDataListener uploadListener = new IDataListener() {
                @Override
                public void onSuccess(int actionType, Object data, Map<String, Object> tag) {
                    ResponseBean responseBean = (ResponseBean) data;
                    // Only a response code of 0 triggers the reload; updateImageList then adds the
                    // new picture while keeping the existing checks.
                    if (responseBean.getCode() == 0) {
                        loadImages();
                    }
                }

                @Override
                public void onFailure(int actionType, ResponseBean data) {
                    ToastTools.show("上传失败！");
                }
            };
            ManagerFactory.getBidManager().uploadImage(0, params, filesMap, uploadListener);
        } else {
            ToastTools.show("没有选择图片");
        }
    }

    final void saveSelectedIds() {
        // The launching intent is reused as the result, so its extras, such as img_ids, travel
        // back alongside the new value.
        Intent returnData = getIntent();
        // Joins the ids of the checked pictures with commas; for example, checked ids a and b give
        // "a,b". A mark_id of 1 returns the string as conference_image and 2 as food_image; any
        // other mark_id sets no result.
        if ("1".equals(markId)) {
            String selectedIds = "";
            for (HotelImgBean hotelImgBean : imgList) {
                if (hotelImgBean.isCheck()) {
                    selectedIds += hotelImgBean.getId() + ",";
                }
            }
            // Trims the trailing comma; with nothing checked the string stays empty.
            selectedIds = selectedIds.endsWith(",") ? selectedIds.substring(0, selectedIds.length() - 1) : selectedIds;
            returnData.putExtra("conference_image", selectedIds);
            setResult(Activity.RESULT_OK, returnData);
        } else if ("2".equals(markId)) {
            String selectedIds = "";
            for (HotelImgBean hotelImgBean : imgList) {
                if (hotelImgBean.isCheck()) {
                    selectedIds += hotelImgBean.getId() + ",";
                }
            }
            selectedIds = selectedIds.endsWith(",") ? selectedIds.substring(0, selectedIds.length() - 1) : selectedIds;
            returnData.putExtra("food_image", selectedIds);
            setResult(Activity.RESULT_OK, returnData);
        }
    }

    private void scheduleUpload() {
        if (selectedPaths != null && selectedPaths.size() > 0) {
            // The upload runs 500 ms later on the button's message queue and reads selectedPaths
            // only then. A newer picker result arriving in between therefore replaces the paths
            // that get uploaded.
            confirmButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadImages(selectedPaths);
                }
            }, 500);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1, 2 and 3 each yield one path through photoSelector.handleResult, and
        // 10607 yields a list under extra_string_array_list. A cancelled pick or a null path
        // schedules nothing.
        switch (requestCode) {
            case 1:
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    String path = photoSelector.handleResult(requestCode, resultCode, data);
                    if (path != null) {
                        selectedPaths = new ArrayList<>();
                        selectedPaths.add(path);
                        scheduleUpload();
                    }
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    String path = photoSelector.handleResult(requestCode, resultCode, data);
                    if (path != null) {
                        selectedPaths = new ArrayList<>();
                        selectedPaths.add(path);
                        scheduleUpload();
                    }
                }
                break;
            case 10607:
                if (resultCode == Activity.RESULT_OK) {
                    // getStringArrayListExtra returns null when the extra is absent;
                    // scheduleUpload ignores a null or empty list.
                    selectedPaths = data.getStringArrayListExtra("extra_string_array_list");
                    scheduleUpload();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Events from views that carry no HotelImgBean tag are ignored.
        HotelImgBean bean = (HotelImgBean) buttonView.getTag();
        if (bean != null) {
            bean.setIsCheck(isChecked);
            updateCheckedCount(buttonView, bean);
            imgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Recounts the checked pictures over imgList. When the count passes three, the bean just
     * changed is unchecked again along with its check box, and a toast is shown. Example: with
     * three already checked and a fourth ticked, the loop reaches 4, undoes the fourth and leaves
     * checkedCount at 3.
     */
    private int updateCheckedCount(CompoundButton buttonView, HotelImgBean bean) {
        checkedCount = 0;
        for (HotelImgBean imgBean : imgList) {
            if (imgBean.isCheck()) {
                checkedCount++;
                if (checkedCount > 3) {
                    bean.setIsCheck(false);
                    buttonView.setChecked(false);
                    ToastTools.show("最多选择3张图片");
                    checkedCount--;
                    break;
                }
            }
        }
        confirmButton.setText("确定(" + checkedCount + "/3)");
        // The popup's button is updated only while its popup is on screen.
        if (bigConfirmButton != null && bigConfirmButton.isShown()) {
            bigConfirmButton.setText("确定(" + checkedCount + "/3)");
        }
        return checkedCount;
    }

    @Override
    public void onItemClick(View v, int position, Object item) {
        // 当图片超过20张，就只需要取附近20张
        final PopupWindow bigPopup;
        // With over 20 pictures, the popup gets a window of the list and a position relative to
        // that window. Below index 10 it takes indices 0 through 20. Otherwise it takes from
        // position minus 10 up to position plus 10 or the list end, and the position becomes 10.
        // Example: with 30 pictures, position 25 gives indices 15 to 29 and position 10, which is
        // still picture 25.
        if (imgList.size() > 20) {
            List<HotelImgBean> list = new ArrayList<>();
            if (position < 10) {
                for (int i = 0; i <= 20; i++) {
                    list.add(imgList.get(i));
                }
            } else {
                int end = position + 10 > imgList.size() ? imgList.size() : position + 10;
                for (int i = position - 10; i < end; i++) {
                    list.add(imgList.get(i));
                }
                position = 10;
            }
            bigPopup = DialogUtils.showBigPicturePopup(v, list, position, this);
        } else {
            bigPopup = DialogUtils.showBigPicturePopup(v, imgList, position, this);
        }
        if (bigPopup != null) {
            // The popup's own confirm button mirrors the main one: it shows the current count, and
            // on press it saves the checked ids and closes the screen.
            bigConfirmButton = (Button) bigPopup.getContentView().findViewById(R.id.btn_big_touch_img_submit);
            bigConfirmButton.setText("确定(" + checkedCount + "/3)");
            bigConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bigPopup.dismiss();
                    saveSelectedIds();
                    finish();
                }
            });
        }
    }




}
