/*
 * Lists the income detail entries of the IncomeBean passed in the "income_bean" extra, with
 * pull-to-refresh and load-more turned off because nothing is fetched here. When the extra or its
 * detail list is null, the empty view is shown instead of an adapter.
 */
package com.dalrazo.app.sales.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.IncomeBean;
import com.dalrazo.app.sales.bean.IncomeItemBean;
import com.dalrazo.app.sales.ui.adapter.IncomeListAdapter;
import com.dalrazo.app.sales.widget.XListView;

import java.util.List;

/**
 * 收入明细
 *
 */
public class MyIncomeDetailActivity extends BaseActivity {

	private XListView listView;
	private IncomeListAdapter adapter;
	private List<IncomeItemBean> details;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_my_income_detail);
		((TextView) findViewById(R.id.tv_top_view_name)).setText("收入明细");
		
		findViewById(R.id.tv_top_view_back).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_top_view_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyIncomeDetailActivity.this.finish();
			}
		});
		
		listView = (XListView) findViewById(R.id.lv_income_detail);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		
		IncomeBean income = (IncomeBean) getIntent().getSerializableExtra("income_bean");
		if (income != null) {
			details = income.getIncome_detail();
		}
		
		// An empty but non-null list still gets an adapter; only a null list shows the
		// xlistview_empty view.
		if (details != null) {
			adapter = new IncomeListAdapter(this, details);
			listView.setAdapter(adapter);
		} else {
			findViewById(R.id.xlistview_empty).setVisibility(View.VISIBLE);
		}
	}
}
