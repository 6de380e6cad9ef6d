/*
 * Shows one share record as an order detail, reusing the bid item views. onCreate reads a
 * "share_id" extra and, if it is present, fetches the record. The success callback maps the record
 * into a BidItemBean, stores it in bidItem and binds it through BidItemViewHolder. The share
 * button in the top bar acts only after that load has set bidItem.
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
import com.dalrazo.app.sales.ui.viewholder.BidItemViewHolder;
import com.dalrazo.app.sales.utils.BeanCopy;

import java.util.Hashtable;
import java.util.Map;

public class ShareDetailActivity extends BaseActivity {

	private View rootView;
	private BidItemViewHolder viewHolder;
	/**
	 * Null until the detail request succeeds, which is why the share button checks it before use.
	 */
	BidItemBean bidItem;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_share_detail, null);
		this.setContentView(rootView);
		context = this;

		findViewById(R.id.tv_top_view_back).setVisibility(View.VISIBLE);
		
		findViewById(R.id.tv_top_view_back).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

		findViewById(R.id.tv_top_view_share).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bidItem!=null) {
					ManagerFactory.getBidManager().share(ShareDetailActivity.this,bidItem.getId());
				}
			}
		});

		TextView tvTitle = (TextView) findViewById(R.id.tv_top_view_name);
		tvTitle.setText("订单详情");

		// Without the extra nothing is loaded, so the screen keeps its unbound layout and the
		// share button does nothing.
		String shareId = getIntent().getStringExtra("share_id");
		if(shareId!=null){
			loadDetail(shareId);
		}
	}

	/**
	 * Builds the holder over the whole root view, so its view lookups cover the entire screen. It
	 * is called only after bidItem is set, and the 10 is passed to bindData unchanged.
	 */
	final void bindDetail() {
		viewHolder = new BidItemViewHolder(rootView);
		viewHolder.bindData(bidItem,10);
		viewHolder.bindBidButtons(rootView,this,bidItem);
	}

	private void loadDetail(String shareId){
		final Map<String,Object> params = new Hashtable<>();
		params.put("share_id",shareId);
		ManagerFactory.getBidManager().getShareHistoryDetail(0, params, new IDataListener() {
			@Override
			public void onSuccess(int actionType, Object data, Map<String, Object> params) {
				ShareItemBean shareItemBean = (ShareItemBean)data;
				bidItem = new BidItemBean();
				// Properties with matching names are copied first. The share fields are then
				// mapped onto differently named bid fields: share_id to id, share_status to
				// bid_status, share_state_title to bid_state and share_state to status_desc.
				BeanCopy.copyProperties(bidItem,shareItemBean);
				bidItem.setId(shareItemBean.getShare_id());
				bidItem.setBid_status(shareItemBean.getShare_status());
				bidItem.setBid_state(shareItemBean.getShare_state_title());
				bidItem.setStatus_desc(shareItemBean.getShare_state());
				bindDetail();
			}

			@Override
			public void onFailure(int code, ResponseBean bean) {

			}
		});
	}

}
