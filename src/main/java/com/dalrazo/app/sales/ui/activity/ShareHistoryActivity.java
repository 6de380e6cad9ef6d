/*
 * Lists the user's share records in two tabs, each a pull-to-refresh, load-more list backed by its
 * own ViewHolder. createPage builds each tab's list view, adapter and item list and gives the tab
 * type index+1. Only the first tab loads at creation; the other loads the first time it is
 * selected while still empty. loadPage sends type, max_id and a page number to the bid manager,
 * maps each returned ShareItemBean into a BidItemBean and appends it, clearing the list first on
 * refresh. A result with request code 12 and RESULT_OK reloads the current tab.
 */
package com.dalrazo.app.sales.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.dalrazo.app.sales.ui.adapter.ShareHistoryAdapter;
import com.dalrazo.app.sales.ui.viewholder.PagerItemViewHolder;
import com.dalrazo.app.sales.ui.viewholder.TabsPager;
import com.dalrazo.app.sales.ui.viewutils.ViewTools;
import com.dalrazo.app.sales.utils.BeanCopy;
import com.dalrazo.app.sales.widget.XListView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ShareHistoryActivity extends BaseActivity {
	private TabsPager tabsPager;
	private PagerItemViewHolder[] pages;
	/**
	 * Tab titles. The array length sets the number of pages, and each title's index plus one
	 * becomes that tab's request type.
	 */
	private String[] titles = { "处理中", "已结束" };
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = LayoutInflater.from(this).inflate(R.layout.activity_my_history,null);
		this.setContentView(contentView);
		context = this;

		findViewById(R.id.tv_top_view_back).setVisibility(View.VISIBLE);

		findViewById(R.id.tv_top_view_back).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

		TextView tvTitle = (TextView) findViewById(R.id.tv_top_view_name);
		tvTitle.setText("我发的单");

		pages = new PagerItemViewHolder[titles.length];
		for(int i=0;i<pages.length;i++){
			pages[i] = createPage(i);
		}

		tabsPager = new TabsPager(contentView);
		tabsPager.bind(pages, new TabsPager.OnPageSelectListener() {
			@Override
			public void onPageSelected(PagerItemViewHolder pagerItem) {
				ViewHolder viewHolder = (ViewHolder)pagerItem;
				// A tab that already holds items is not fetched again when it is reselected.
				if(viewHolder.items.size()==0){
					loadPage(viewHolder,true);
				}
			}
		});
	}

	/**
	 * Refreshes whichever tab the pager reports as current.
	 */
	public void reloadList(){
		loadPage((ViewHolder)tabsPager.getCurrentHolder(),true);
	}
	private void loadPage(final ViewHolder holder, final boolean refresh){
		Map<String,Object> params = new Hashtable<>();
		params.put("type",holder.type);

		// A refresh, or a load on an empty list, starts from max_id 0 and sends no page parameter.
		if(refresh||holder.items.size()<=0){
			params.put("max_id",0);
		}else {
			// Load-more sends the id of the last item held and a page number derived from the item
			// count. With integer division, 40 items give p = 40/20+1 = 3, while 45 items give p =
			// 45/20+2 = 4.
			params.put("max_id",holder.items.get(holder.items.size()-1).getId());
			if(holder.items.size()%20==0){
				params.put("p",holder.items.size()/20+1);
			}else {
				params.put("p",holder.items.size()/20+2);
			}
		}

		ManagerFactory.getBidManager().getShareHistory(0, params, new IDataListener() {
			@Override
			public void onSuccess(int actionType, Object data, Map<String, Object> params) {
				List<ShareItemBean> list = (List<ShareItemBean>)data;
				// Clearing happens inside the callback, so the old items stay visible until the
				// new page arrives.
				if(refresh){
					holder.items.clear();
				}
				for(ShareItemBean shareItem:list){
					BidItemBean bidItem = new BidItemBean();
					BeanCopy.copyProperties(bidItem,shareItem);
					bidItem.setId(shareItem.getShare_id());
					bidItem.setBid_status(shareItem.getShare_status());
					bidItem.setBid_state(shareItem.getShare_state_title());
					bidItem.setStatus_desc(shareItem.getShare_state());
					holder.items.add(bidItem);
				}
				holder.adapter.notifyDataSetChanged();
				// Both loading indicators stop, on success and on failure, whichever gesture
				// started the request.
				holder.listView.stopLoadMore();
				holder.listView.stopRefresh();
			}

			@Override
			public void onFailure(int code, ResponseBean bean) {
				holder.listView.stopLoadMore();
				holder.listView.stopRefresh();
			}
		});
	}

	/**
	 * State for one tab: its list view, its adapter, the item list the adapter shows, and the type
	 * sent with each request.
	 */
	class ViewHolder extends PagerItemViewHolder {
		XListView listView;
		ShareHistoryAdapter adapter;
		List<BidItemBean> items;
		int type;
	}

	private ViewHolder createPage(int index) {
		final ViewHolder holder = new ViewHolder();
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.item_xlistview, null);
		XListView listView = (XListView) contentView
				.findViewById(R.id.listview);

		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				loadPage(holder,true);
			}

			@Override
			public void onLoadMore() {
				loadPage(holder,false);
			}
		});

		// Clicking the empty view sets MainActivity's pending tab to 2, opens MainActivity and
		// closes this screen.
		ViewTools.setEmptyView(listView, new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.setPendingTab(2);
				Intent it = new Intent(ShareHistoryActivity.this,MainActivity.class);
				ShareHistoryActivity.this.startActivity(it);
				ShareHistoryActivity.this.finish();
			}
		});
		// The adapter is given this same list object, so adding to holder.items and then calling
		// notifyDataSetChanged updates the list view.
		List<BidItemBean> items = new ArrayList<>();
		ShareHistoryAdapter adapter = new ShareHistoryAdapter(this,items);
		listView.setAdapter(adapter);

		holder.listView = listView;
		holder.itemView = contentView;
		holder.items = items;
		holder.adapter = adapter;
		holder.title=titles[index];
		holder.type = index + 1;

		// Only the first tab loads here; TabsPager's selection callback loads the other tab on
		// demand.
		if(index == 0) {
			loadPage(holder, true);
		}
		return holder;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

				case 12:

					reloadList();
					break;

				default:
					break;
			}
		}
	}
}
