/*
 * Grid cell that shows one photo thumbnail with an optional selection checkbox. Each constructor
 * inflates the item layout into this RelativeLayout and keeps its child views. setPhoto then loads
 * the image from the photo's file path through Glide. Only in multi-pick mode does it show the
 * check area, synced to the photo's checked flag. The check area and the checkbox are exposed so
 * callers can attach their own listeners.
 */
package com.dalrazo.app.sales.ui.photopick.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.ui.photopick.PickConfig;
import com.dalrazo.app.sales.ui.photopick.model.Photo;
import com.dalrazo.app.sales.ui.photopick.util.UriUtil;

public class ThumbPhotoView extends RelativeLayout {

    ImageView thumbImage;
    View checkView;
    CheckBox checkBox;
    TextView positionText;

    public ThumbPhotoView(Context context) {
        super(context);
        initView(context);
    }


    public ThumbPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ThumbPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public View getCheckView(){
        return checkView;
    }

    public CheckBox getCheckBox(){
        return checkBox;
    }

    private void initView(Context context) {
        // Inflating with this view as the root attaches the layout's children here, so the lookups
        // below search this view's own tree.
        View rootView = inflate(context, R.layout.item_pickphoto_view, this);
        thumbImage = (ImageView) rootView.findViewById(R.id.photo_thumbview);
        checkView = rootView.findViewById(R.id.photo_thumbview_check_view);
        checkBox = (CheckBox) rootView.findViewById(R.id.photo_thumbview_selected);
        positionText = (TextView) rootView.findViewById(R.id.photo_thumbview_position);

        // A tap anywhere on the check area flips the checkbox. Only the box state changes here, so
        // a checked-change listener set by a caller will see the toggle.
        checkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkBox.isChecked()) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }
            }
        });
    }

    public void setPhoto(Photo photo, int pickMode) {
        // The photo's path is turned into a Uri with the file scheme, which is the form Glide
        // loads below.
        Uri uri = UriUtil.buildFileUri(photo.getPath(), "file");
        // thumbnail(0.3f) has Glide show a copy at 30% of the target size first, while the full
        // image loads.
        Glide.with(getContext()).load(uri).thumbnail(0.3f).into(thumbImage);

        // Outside multi-pick mode the check area is set to GONE, so it takes no space and
        // single-pick cells show no checkbox.
        if (pickMode == PickConfig.modeMulti) {
            checkView.setVisibility(View.VISIBLE);
            checkBox.setChecked(photo.isCheck());
        } else {
            checkView.setVisibility(View.GONE);
        }
    }
}
