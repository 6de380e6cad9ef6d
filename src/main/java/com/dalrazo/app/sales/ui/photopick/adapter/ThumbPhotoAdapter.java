/*
 * Shows photos as square grid cells, each a share of the screen width, and tracks which paths are
 * picked. In multi mode a tap toggles the cell's check box. That box's listener enforces maxSize,
 * keeps selectedPaths free of duplicates and updates the count on the OK button. In any other mode
 * a tap makes that photo the only selection and asks the activity to confirm at once. The activity
 * reads the result through getSelectedPaths.
 */
package com.dalrazo.app.sales.ui.photopick.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalrazo.app.sales.ui.photopick.PhotoPickerActivity;
import com.dalrazo.app.sales.ui.photopick.PickConfig;
import com.dalrazo.app.sales.ui.photopick.model.Photo;
import com.dalrazo.app.sales.ui.photopick.widget.ThumbPhotoView;
import com.dalrazo.app.sales.ui.viewutils.ToastTools;

import java.util.ArrayList;
import java.util.List;

public class ThumbPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private PhotoPickerActivity activity;
    private int maxSize;
    private int pickMode;
    private TextView okButton;
    private int itemSize;
    private List<Photo> photos = new ArrayList<>();
    /**
     * Returned as is by getSelectedPaths, so the caller sees any later changes.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();

    public ThumbPhotoAdapter(PhotoPickerActivity activity, int spanCount, int maxSize, int pickMode, TextView okButton) {
        this.activity = activity;
        this.maxSize = maxSize;
        this.pickMode = pickMode;
        this.okButton = okButton;
        // Integer division: on a 1080-pixel-wide screen with spanCount 3, each cell is 360 by 360
        // pixels.
        itemSize = activity.getResources().getDisplayMetrics().widthPixels / spanCount;
    }

    public void clearPhotos() {
        photos.clear();
        notifyDataSetChanged();
    }

    public void addPhotos(List<Photo> list) {
        photos.addAll(list);
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ThumbPhotoView view = new ThumbPhotoView(activity);
        view.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Photo photo = photos.get(position);
        final ThumbPhotoView view = (ThumbPhotoView) holder.itemView;
        // Cleared before binding, so a check change made by setPhoto on a recycled cell does not
        // fire the listener of the photo that cell showed before.
        view.getCheckBox().setOnCheckedChangeListener(null);
        view.setPhoto(photo, pickMode);
        view.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Over the limit, the box is reset to unchecked. That re-enters this listener with
                // isChecked false, which removes nothing and just rewrites the button text.
                if (isChecked && selectedPaths.size() >= maxSize) {
                    buttonView.setChecked(false);
                    ToastTools.show("最多选择" + maxSize + "张照片");
                    return;
                }
                photo.setCheck(isChecked);
                // Removing first means a path is never listed twice, whether the box ends up
                // checked or unchecked.
                selectedPaths.remove(photo.getPath());
                if (isChecked) {
                    selectedPaths.add(photo.getPath());
                }
                // For example, two picks with maxSize 9 show "完成(2/9)".
                okButton.setText("完成(" + selectedPaths.size() + "/" + maxSize + ")");
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickMode == PickConfig.modeMulti) {
                    view.getCheckBox().toggle();
                } else {
                    // Clearing before adding keeps exactly one path in single mode.
                    selectedPaths.clear();
                    selectedPaths.add(photo.getPath());
                    activity.confirmSelection();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
}
