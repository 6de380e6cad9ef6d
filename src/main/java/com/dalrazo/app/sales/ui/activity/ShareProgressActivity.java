/*
 * Shows the progress of one share record under the order detail title. onCreate reads the
 * "share_id" extra, and when it is present loadProgress fetches the record. The record is mapped
 * into a BidItemBean and handed to a BidProgressViewHolder built over the root view. A failed
 * request shows the response message in a toast.
 */
package com.dalrazo.app.sales.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.BidItemBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.bean.ShareItemBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.viewholder.BidProgressViewHolder;
import com.dalrazo.app.sales.ui.viewutils.ToastTools;
import com.dalrazo.app.sales.utils.BeanCopy;

import java.util.Hashtable;
import java.util.Map;

public class ShareProgressActivity extends BaseActivity {

	private BidProgressViewHolder viewHolder;
	BidItemBean bidItem;
	private Context context;
	private View rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_share_progress,null);
		this.setContentView(rootView);
		context = this;

		findViewById(R.id.tv_top_view_back).setVisibility(View.VISIBLE);
		
		findViewById(R.id.tv_top_view_back).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

		TextView tvTitle = (TextView) findViewById(R.id.tv_top_view_name);
		tvTitle.setText("订单详情");

		// With no extra, no request is made and the layout stays unbound.
		String shareId = getIntent().getStringExtra("share_id");
		if(shareId!=null){
			loadProgress(shareId);
		}

	}

	/**
	 * Runs only from the success callback, after bidItem has been filled.
	 */
	final void bindProgress(){
		viewHolder = new BidProgressViewHolder(rootView);
		viewHolder.bindData(bidItem);
	}

	private void loadProgress(String shareId){
		final Map<String,Object> params = new Hashtable<>();
		params.put("share_id",shareId);
		ManagerFactory.getBidManager().getShareHistoryDetail(0, params, new IDataListener() {
			@Override
			public void onSuccess(int actionType, Object data, Map<String, Object> params) {
				ShareItemBean shareItemBean = (ShareItemBean)data;
				bidItem = new BidItemBean();
				// Matching properties are copied first. Then share_id, share_status,
				// share_state_title and share_state fill id, bid_status, bid_state and
				// status_desc.
				BeanCopy.copyProperties(bidItem,shareItemBean);
				bidItem.setId(shareItemBean.getShare_id());
				bidItem.setBid_status(shareItemBean.getShare_status());
				bidItem.setBid_state(shareItemBean.getShare_state_title());
				bidItem.setStatus_desc(shareItemBean.getShare_state());
				bindProgress();
			}

			@Override
			public void onFailure(int code, ResponseBean bean) {
				// Concatenating with an empty string turns a null message into the text "null"
				// instead of passing null to the toast.
				ToastTools.show("" + bean.getMessage());
			}
		});
	}

}
