/*
 * Supplies hotel names to a spinner-style dropdown, one TextView row per HotelItemBean in the
 * given list, with each position used as its item id.
 */
package com.dalrazo.app.sales.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.HotelItemBean;

import java.util.List;

public class HotelListAdapter extends BaseAdapter {

    private Context context;
    private List<HotelItemBean> hotels;

    public HotelListAdapter(Context context, List<HotelItemBean> hotels) {
        super();
        this.context = context;
        this.hotels = hotels;
    }


    @Override
    public int getCount() {
        return hotels.size();
    }

    @Override
    public Object getItem(int position) {
        return hotels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Ignores convertView and inflates a new row on every call, so each row's text is set on a
        // fresh view.
        View view = View.inflate(context, R.layout.item_spiner_dropdown, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_spinner_item);
        tv.setText(hotels.get(position).getHotel_name());
        return view;
    }

    @Override
    public boolean isEmpty() {
        // Empty for a null list as well as for size zero.
        return hotels == null || hotels.size() == 0;
    }

}
