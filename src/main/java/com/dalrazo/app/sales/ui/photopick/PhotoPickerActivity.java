/*
 * Lets the user pick photos from device albums shown in a grid and returns the chosen paths to the
 * caller. onCreate reads options from a bundle extra, builds the grid, adapter and album popup,
 * then creates the presenter. Photos load only once read-storage permission is held, either at
 * once or after the permission callback reports a grant. The presenter answers through
 * showDirectories, which fills the grid from the first directory and gives all directories to the
 * popup; picking one in the popup swaps the grid contents, and confirming returns the adapter's
 * selected paths.
 */
package com.dalrazo.app.sales.ui.photopick;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.ui.activity.BaseActivity;
import com.dalrazo.app.sales.ui.photopick.adapter.ThumbPhotoAdapter;
import com.dalrazo.app.sales.ui.photopick.model.PhotoDirectory;
import com.dalrazo.app.sales.ui.photopick.presenters.PhotoPresenterImpl;
import com.dalrazo.app.sales.ui.photopick.util.PermissionUtil;
import com.dalrazo.app.sales.ui.photopick.views.PhotoView;
import com.dalrazo.app.sales.ui.photopick.widget.AlbumPopupWindow;
import com.dalrazo.app.sales.ui.viewutils.ToastTools;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerActivity extends BaseActivity implements PhotoView {

    RecyclerView recyclerView;
    TextView categoryButton;
    TextView backButton;
    TextView okButton;
    View footer;

    PhotoPresenterImpl presenter;
    AlbumPopupWindow albumPopup;
    ThumbPhotoAdapter adapter;

    /**
     * spanCount sets the grid's column count and is also given to the adapter; maxSize and
     * pickMode go only to the adapter.
     */
    private int spanCount;
    private int maxSize;
    private int pickMode;

    /**
     * Forwarded unchanged to loadPhotos; its effect is decided by the presenter.
     */
    private boolean cursorLoader;

    /**
     * Kept after readConfig so both load paths can hand the whole bundle to the presenter.
     */
    private Bundle pickBundle;

    /**
     * Marks and scrolls to the tapped album row, replaces the grid's photos with that directory's,
     * shows its name on the category button, returns the grid to the top and closes the popup.
     * Clearing first keeps the previous directory's photos from staying in the grid.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            albumPopup.setSelectedIndex(position);
            albumPopup.getListView().smoothScrollToPosition(position);
            PhotoDirectory directory = albumPopup.getDirectory(position);
            adapter.clearPhotos();
            adapter.addPhotos(directory.getPhotos());

            categoryButton.setText(directory.getName());
            recyclerView.scrollToPosition(0);
            albumPopup.dismiss();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_photo);

        // Order matters: initViews reads the values readConfig sets, and the presenter's callbacks
        // use the adapter and popup that initViews creates.
        readConfig();
        initViews();
        initPresenter();
    }

    private void readConfig() {
        // The caller must supply this bundle extra; each option then falls back to a PickConfig
        // value when its own key is absent.
        pickBundle = getIntent().getBundleExtra("extra_pick_bundle");
        spanCount = pickBundle.getInt("extra_span_count", PickConfig.maxPickCount);
        pickMode = pickBundle.getInt("extra_pick_mode", PickConfig.modeSingle);
        maxSize = pickBundle.getInt("extra_max_size", PickConfig.modeDefault);
        cursorLoader = pickBundle.getBoolean("extra_cursor_loader", PickConfig.showCamera);
    }

    private void initViews() {
        backButton = (TextView) findViewById(R.id.tv_top_view_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        okButton = (TextView)findViewById(R.id.tv_top_view_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        categoryButton = (TextView) findViewById(R.id.btn_category);
        footer = findViewById(R.id.photo_footer);

        recyclerView.setLayoutManager(createLayoutManager(spanCount));

        adapter = new ThumbPhotoAdapter(this, spanCount,maxSize,pickMode,okButton);
        recyclerView.setAdapter(adapter);

        albumPopup = new AlbumPopupWindow(this);
        albumPopup.setAnchorView(footer);
        albumPopup.setOnItemClickListener(itemClickListener);

        categoryButton.setText(getString(R.string.all_photo));
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Measured at tap time because heights are zero before layout; the popup gets the
                // grid height minus the footer height, for example 1200 and 120 give 1080.
                albumPopup.setHeight(recyclerView.getMeasuredHeight() - footer.getMeasuredHeight());
                albumPopup.show();
            }
        });
    }


    /**
     * An empty selection shows a toast and keeps the activity open; otherwise the paths are
     * returned under extra_string_array_list with RESULT_OK and the activity finishes.
     */
    public void confirmSelection() {
        ArrayList<String> pickPhotos=  adapter.getSelectedPaths();

        if(pickPhotos.size() == 0) {
            ToastTools.show("请选择照片");
            return;
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("extra_string_array_list", pickPhotos);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    public GridLayoutManager createLayoutManager(int spanCount) {
        return new GridLayoutManager(this, spanCount);
    }

    private void initPresenter() {
        presenter = new PhotoPresenterImpl(this, this);

        // Without the permission only the request is made; loading then waits for
        // onRequestPermissionsResult.
        if (!PermissionUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionUtil.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            presenter.loadPhotos(cursorLoader, pickBundle);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty arrays: nothing was granted or denied.
        if (grantResults.length == 0) {
            return;
        }
        // Only the first result is read, since the request above names a single permission.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            presenter.loadPhotos(cursorLoader, pickBundle);
        } else {
            // When no rationale should be shown, the app shows its own permission dialog; when a
            // rationale is still expected, the denial does nothing here.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                PermissionUtil.showPermissionDialog(this);
            }
        }
    }

    @Override
    public void showDirectories(List<PhotoDirectory> directories) {
        // The grid is filled from the first directory without being cleared first, while the popup
        // keeps the full list for later switching.
        adapter.addPhotos(directories.get(0).getPhotos());
        albumPopup.setDirectories(directories);
    }

    @Override
    public void showMessage(String message) {
        ToastTools.show(message);
    }
}
