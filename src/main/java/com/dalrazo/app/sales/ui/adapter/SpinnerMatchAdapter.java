/*
 * Shows a spinner list of strings and marks the entry at selectedIndex in orange with a visible
 * checkmark. selectedIndex is set only in the constructor, so showing a different choice needs a
 * new adapter.
 */
package com.dalrazo.app.sales.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrazo.app.sales.R;

import java.util.List;

public class SpinnerMatchAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    private int selectedIndex;
    public SpinnerMatchAdapter(Context context, List<String> items, int selectedIndex) {
        this.context = context;
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored. Because of that, the
        // orange text and checkmark from the selected row never carry over into other rows, which
        // rely on the layout's defaults.
        View itemView = View.inflate(context, R.layout.item_spiner_checkmark,null);
        TextView tvItem = (TextView)itemView.findViewById(R.id.tv_spinner_item);
        tvItem.setText(items.get(position));
        ImageView ivCheckmark = (ImageView)itemView.findViewById(R.id.iv_check_mark);
        // An index outside the list, such as -1, marks no row.
        if (position == selectedIndex) {
            tvItem.setTextColor(context.getResources().getColor(R.color.font_orange));
            ivCheckmark.setVisibility(View.VISIBLE);
        }
        return itemView;
    }

    /**
     * A null list counts as empty here.
     */
    public boolean isEmpty() {
        return items == null || items.size() == 0;
    }
}
