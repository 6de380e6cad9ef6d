/*
 * Lists customer share messages loaded from the DB manager in a pull-to-refresh list. onCreate
 * builds the list and adapter through initListView, requests the first batch with page 0, and half
 * a second later selects the last row. Each pull-down asks for the next batch, using the number of
 * messages already held as the page. The load callback reverses each batch and places it above
 * what is already loaded. shareMsgs is the adapter's own list, so it is changed in place and each
 * change is followed by notifyDataSetChanged.
 */
package com.dalrazo.app.sales.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.PushShareBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.adapter.NewShareAdapter;
import com.dalrazo.app.sales.widget.XListView;
import com.dalrazo.app.sales.widget.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NewShareMsgActivity extends BaseActivity{
	
	private View rootView;
	
	XListView messageListView;
	
	List<PushShareBean> shareMsgs;
	
	NewShareAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_new_share, null);
		
		setContentView(rootView);
		
		((TextView)rootView.findViewById(R.id.tv_top_view_name)).setText("客户消息");
		
		findViewById(R.id.tv_top_view_back).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_top_view_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		initListView();
		
		loadShareMsgs(0);
		
		// This runs after the load request so the first batch can be in the list before the last
		// row is selected.
		messageListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				messageListView.setSelection(shareMsgs.size()-1);
				messageListView.smoothScrollByOffset(500);
			}
		}, 500);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initListView() {
		messageListView = (XListView) rootView.findViewById(R.id.message_listview);
		// Only pull-down refresh is used to fetch more, so onLoadMore below stays empty.
		messageListView.setPullLoadEnable(false);
		messageListView.setPullRefreshEnable(true);
		messageListView.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {	
				// The count of messages held serves as the page argument: with 20 rows shown, the
				// next request passes 20.
				loadShareMsgs(shareMsgs.size());
			}

			@Override
			public void onLoadMore() {
			}
		});
		// The adapter is given this same list, so later code must mutate shareMsgs in place rather
		// than replace it.
		shareMsgs = new ArrayList<PushShareBean>();
		adapter = new NewShareAdapter(this, shareMsgs);
		messageListView.setAdapter(adapter);
		// This view is added as a footer. It leaves 50 px of blank space below
		// the last row.
		RelativeLayout footer = new RelativeLayout(this);
		final AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 50);
		footer.setLayoutParams(layoutParams);
		messageListView.addFooterView(footer);
	}
	
	
	private void loadShareMsgs(final int page) {
		IDataListener listener = new IDataListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int action, Object obj,Map<String,Object> params) {
				List<PushShareBean> newMsgs = (List<PushShareBean>) obj;
				if(newMsgs!=null && newMsgs.size() > 0) {
					// A batch returned as A, B, C is shown as C, B, A.
					Collections.reverse(newMsgs);
					
					if(shareMsgs.size() == 0) {
						shareMsgs.addAll(newMsgs);	
						adapter.notifyDataSetChanged();
					}else {
						// older messages are put after the newly loaded ones
						List<PushShareBean> oldMsgs = new ArrayList<PushShareBean>(shareMsgs);
						// The copy must be taken before clear, which empties the list it was read
						// from. Holding [X, Y] and receiving [A, B] gives [B, A, X, Y].
						shareMsgs.clear();
						shareMsgs.addAll(newMsgs);
						shareMsgs.addAll(oldMsgs);
						adapter.notifyDataSetChanged();
					}
				}
				// Both stops also run for a null or empty batch, so the refresh header is closed
				// even when nothing new arrives.
				messageListView.stopRefresh();
				messageListView.stopLoadMore();
				
			}
			@Override
			public void onFailure(int action, ResponseBean res) {
				// A failure only closes the refresh header and keeps the messages already shown.
				messageListView.stopRefresh();
				messageListView.stopLoadMore();
			}
		};
		ManagerFactory.getDBManager().getShareMessages(page, listener);

	}
	
	
}
