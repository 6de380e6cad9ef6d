/*
 * Drop-down list of photo directories, built on ListPopupWindow and backed by an AlbumListAdapter.
 * Every constructor runs the same setup. The public methods pass directory data and the
 * highlighted row straight through to the adapter.
 */
package com.dalrazo.app.sales.ui.photopick.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListPopupWindow;

import com.dalrazo.app.sales.ui.photopick.adapter.AlbumListAdapter;
import com.dalrazo.app.sales.ui.photopick.model.PhotoDirectory;

import java.util.List;

public class AlbumPopupWindow extends ListPopupWindow {
    private AlbumListAdapter adapter;

    public AlbumPopupWindow(Context context) {
        super(context);
        initView(context);
    }

    public AlbumPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AlbumPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        adapter = new AlbumListAdapter(context);
        setAdapter(adapter);
        // Row 0 is marked as selected before any directories are set, so the first entry starts
        // highlighted.
        adapter.setSelectedIndex(0);


        // Width and height both take the screen width in pixels, which makes the popup square, and
        // modal mode gives the popup input focus while it is showing.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        setContentWidth(screenWidth);
        setHeight(screenWidth);
        setModal(true);

    }

    public void setDirectories(List<PhotoDirectory> directories) {
        adapter.setDirectories(directories);
    }

    public PhotoDirectory getDirectory(int index) {
        return adapter.getDirectory(index);
    }

    public void setSelectedIndex(int index) {
        adapter.setSelectedIndex(index);
    }
}
