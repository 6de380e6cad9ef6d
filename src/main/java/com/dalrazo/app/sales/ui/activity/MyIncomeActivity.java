/*
 * Fetches the user's income through the bid manager and shows the total, offering a detail screen
 * when detail entries exist. onCreate sets up the title bar and calls loadIncome, whose success
 * callback stores the IncomeBean in income and then calls showIncome. On failure nothing is shown
 * and the total keeps its layout value.
 */
package com.dalrazo.app.sales.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.IncomeBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;

import java.util.Hashtable;
import java.util.Map;

/**
 * 我的收益
 *
 */
public class MyIncomeActivity extends BaseActivity {

	IncomeBean income;
	
	/**
	 * Held so the detail button's listener can start the next activity.
	 */
	Context context;
	
	private View rootView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_myinfo_income, null);
		setContentView(rootView);
		
		context = this;
		
		findViewById(R.id.tv_top_view_back).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_top_view_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyIncomeActivity.this.finish();
			}
		});
		((TextView) findViewById(R.id.tv_top_view_name)).setText("我的收入");
		
		loadIncome();
	}
	
	/**
	 * 显示收入明细
	 */
	final void showIncome() {
		
		if (income != null) {
		
			((TextView) rootView.findViewById(R.id.tv_myinfo_income_total)).setText(income.getTotal() +"");
			
			// A listener is attached only when detail entries exist, so with none, or before
			// loading succeeds, this code gives the detail button no action.
			if (income.getIncome_detail() != null && income.getIncome_detail().size() > 0) {
				
				rootView.findViewById(R.id.btn_myinfo_income_detail).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,MyIncomeDetailActivity.class);
						// The whole IncomeBean is passed as the "income_bean" extra that
						// MyIncomeDetailActivity reads.
						intent.putExtra("income_bean", income);
						context.startActivity(intent);
					}
				});
			}
		}
	}
	
	private void loadIncome() {
		
		// An empty parameter map; getIncomeInfo is called with tag 0.
		Hashtable<String,Object> param = new Hashtable<String, Object>();
		IDataListener mListener = new IDataListener() {

			@Override
			public void onSuccess(int tag,final Object object,Map<String,Object> param){
				income = (IncomeBean) object;
				showIncome();
			}

			@Override
			public void onFailure(int errorCode, ResponseBean resultData) {
			}
		};
		
		ManagerFactory.getBidManager().getIncomeInfo(0, param, mListener);
	}
}
