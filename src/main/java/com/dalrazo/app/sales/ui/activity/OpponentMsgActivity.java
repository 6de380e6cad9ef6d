/*
 * Shows competitor messages from the DB manager in a pull-to-refresh list. onCreate sets the title
 * bar, builds the list and adapter in initListView, requests page 0, and after 500 ms selects the
 * last row. A pull-down calls loadOpponentMsgs with the current message count as the page. Its
 * callback reverses the returned batch, places it before the messages already held, and closes the
 * refresh header on both success and failure.
 */
package com.dalrazo.app.sales.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.PushOpponentBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.adapter.OpponentMsgAdapter;
import com.dalrazo.app.sales.widget.XListView;
import com.dalrazo.app.sales.widget.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class OpponentMsgActivity extends BaseActivity{
	
	XListView messageListView;
	
	/**
	 * This is the backing list shared with the adapter; it is only changed in place and is not
	 * reassigned after initListView.
	 */
	List<PushOpponentBean> opponentMsgs;
	
	OpponentMsgAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opponent_message);
		
		((TextView)findViewById(R.id.tv_top_view_name)).setText("竞争对手消息");
		findViewById(R.id.tv_top_view_back).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_top_view_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// This must run before loadOpponentMsgs, because the load callback uses opponentMsgs,
		// adapter and messageListView.
		initListView();
		
		loadOpponentMsgs(0);
		
		// The delay gives the first batch a chance to reach the list before the final row is
		// selected.
		messageListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				messageListView.setSelection(opponentMsgs.size()-1);
				messageListView.smoothScrollByOffset(500);
			}
		}, 500);
	}
	
	private void initListView() {
		messageListView = (XListView) findViewById(R.id.message_listview);
		messageListView.setPullLoadEnable(false);
		messageListView.setPullRefreshEnable(true);
		messageListView.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {	
				// The number of messages already held is passed as the page, so the first pull
				// after 15 loaded messages requests 15.
				loadOpponentMsgs(opponentMsgs.size());
			}

			@Override
			public void onLoadMore() {
			}
		});
		opponentMsgs = new ArrayList<PushOpponentBean>();
		adapter = new OpponentMsgAdapter(this, opponentMsgs);
		messageListView.setAdapter(adapter);
		// An empty 50-pixel-high layout is added as a footer so the last message does not sit
		// flush against the bottom edge.
		RelativeLayout footer = new RelativeLayout(this);
		final AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 50);
		footer.setLayoutParams(layoutParams);
		messageListView.addFooterView(footer);
	}
	
	
	/**
	 * Asks the DB manager for one batch. A null or empty result leaves the list unchanged but
	 * still ends the refresh.
	 */
	public void loadOpponentMsgs(final int page) {
		IDataListener listener = new IDataListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int action, Object obj,Map<String,Object> params) {
				List<PushOpponentBean> newMsgs = (List<PushOpponentBean>) obj;
				if(newMsgs!=null && newMsgs.size() > 0) {
					// The reversal happens in place, on the list object returned by the DB
					// manager.
					Collections.reverse(newMsgs);
					
					if(opponentMsgs.size() == 0) {
						opponentMsgs.addAll(newMsgs);	
						adapter.notifyDataSetChanged();
					}else {
						// older messages are put after the newly loaded ones
						List<PushOpponentBean> oldMsgs = new ArrayList<PushOpponentBean>(opponentMsgs);
						// The snapshot above must be taken before this clear. Holding [P, Q] and
						// receiving [R, S] gives [S, R, P, Q].
						opponentMsgs.clear();
						opponentMsgs.addAll(newMsgs);
						opponentMsgs.addAll(oldMsgs);
						adapter.notifyDataSetChanged();
					}
				}
				messageListView.stopRefresh();
				messageListView.stopLoadMore();
			}
			@Override
			public void onFailure(int action, ResponseBean res) {
				messageListView.stopRefresh();
				messageListView.stopLoadMore();
			}
		};
		ManagerFactory.getDBManager().getOpponentMessages(page, listener);
	}
	
}
