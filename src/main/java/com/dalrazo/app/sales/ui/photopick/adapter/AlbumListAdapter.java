/*
 * Lists photo folders as single-choice rows, each labelled with its name and photo count, and
 * checks the row at selectedIndex. The owner hands in folders through setDirectories and moves the
 * check through setSelectedIndex; both refresh the list at once.
 */
package com.dalrazo.app.sales.ui.photopick.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.dalrazo.app.sales.ui.photopick.model.PhotoDirectory;

import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends BaseAdapter {
    private Context context;
    private List<PhotoDirectory> directories = new ArrayList<>();
    /**
     * Starts at 0, so the first folder is checked until another is chosen.
     */
    private int selectedIndex;

    public AlbumListAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public void setDirectories(List<PhotoDirectory> directories) {
        // Keeps the given list itself, not a copy.
        this.directories = directories;
        notifyDataSetChanged();
    }

    public PhotoDirectory getDirectory(int index) {
        return directories.get(index);
    }

    @Override
    public int getCount() {
        return directories.size();
    }

    @Override
    public Object getItem(int position) {
        return getDirectory(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of the platform single-choice row layout is a CheckedTextView, which the
            // cast below relies on.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView nameView = (CheckedTextView) convertView;
        PhotoDirectory directory = directories.get(position);
        // For example, a folder "Camera" with 12 photos shows as "Camera(12)".
        nameView.setText(directory.getName() + "(" + directory.getPhotos().size() + ")");
        nameView.setChecked(position == selectedIndex);
        return convertView;
    }
}
