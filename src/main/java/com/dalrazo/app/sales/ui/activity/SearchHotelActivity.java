/*
 * Looks up hotels by keyword. The search button sends the typed text to the bid manager, and the
 * results replace the list shown by the adapter. Tapping a row returns that hotel to the caller as
 * the "hotel_bean" extra with RESULT_OK, then closes the screen. Leaving through the back button
 * sets no result.
 */
package com.dalrazo.app.sales.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.HotelItemBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.adapter.HotelListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds a hotel by keyword and returns the tapped one as "hotel_bean".
 */
public class SearchHotelActivity extends BaseActivity {

    private EditText keywordEdit;
    /**
     * Shared with the adapter, so each search refills it in place.
     */
    private List<HotelItemBean> hotels = new ArrayList<>();
    private HotelListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_hotel);
        findViewById(R.id.tv_top_view_back).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_top_view_name)).setText("搜索酒店");

        keywordEdit = (EditText) findViewById(R.id.et_search_hotel_keyword);
        ListView listView = (ListView) findViewById(R.id.lv_search_hotel);
        adapter = new HotelListAdapter(this, hotels);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was built over this same list, so the position indexes hotels
                // directly.
                setResult(RESULT_OK, new Intent().putExtra("hotel_bean", hotels.get(position)));
                finish();
            }
        });
        findViewById(R.id.btn_search_hotel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchHotel();
            }
        });
    }

    final void searchHotel() {
        Map<String, Object> params = new HashMap<>();
        // The text is sent exactly as typed, without trimming, and an empty field is still
        // searched.
        params.put("keyword", keywordEdit.getText().toString());
        ManagerFactory.getBidManager().searchHotel(0, params, new IDataListener() {
            @Override
            public void onSuccess(int type, Object data, Map<String, Object> extras) {
                // A successful search replaces the previous results rather than adding to them; a
                // failure keeps them.
                hotels.clear();
                hotels.addAll((List<HotelItemBean>) data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int type, ResponseBean responseBean) {
            }
        });
    }
}
