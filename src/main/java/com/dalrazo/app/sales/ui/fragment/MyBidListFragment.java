/*
 * Shows the user's bids in three tabs, each a pull-to-refresh list backed by its own ViewHolder,
 * item list and adapter, and lets the user confirm a deal. onCreateView builds one holder per tab
 * title and binds them to a TabsPager, whose page selection triggers a full reload through
 * loadData; pulls and load-more in a list call the same method. loadData sends the holder's type
 * plus paging keys to the bid manager and merges the reply into that holder's list. Confirming a
 * deal submits it, then edits the second and third tabs' lists directly.
 */
package com.dalrazo.app.sales.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.BidItemBean;
import com.dalrazo.app.sales.bean.BidSucessBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.activity.BidHistoryActivity;
import com.dalrazo.app.sales.ui.activity.MainActivity;
import com.dalrazo.app.sales.ui.adapter.BidListAdapter;
import com.dalrazo.app.sales.ui.viewholder.PagerItemViewHolder;
import com.dalrazo.app.sales.ui.viewholder.TabsPager;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;
import com.dalrazo.app.sales.ui.viewutils.ToastTools;
import com.dalrazo.app.sales.ui.viewutils.ViewTools;
import com.dalrazo.app.sales.widget.XListView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 我的报价列表子页面
 */
public class MyBidListFragment extends BaseFragment {
	Context context;
	private TabsPager tabsPager;
	/**
	 * One holder per entry of tabTitles, at the same index; submitDeal reaches the second and
	 * third tabs through indices 1 and 2.
	 */
	ViewHolder[] holders;

	private String[] tabTitles = { "待入选", "待沟通", "待核实"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();

		View rootView = inflater.inflate(R.layout.fragment_bid_list, container, false);
		rootView.findViewById(R.id.tv_top_view_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BidHistoryActivity.class);
				context.startActivity(intent);
			}
		});
		// Every holder must exist before TabsPager.bind, which receives the whole array.
		holders = new ViewHolder[tabTitles.length];
		for (int i = 0; i < tabTitles.length; i++) {
			holders[i] = createHolder(i);
		}
		tabsPager = new TabsPager(rootView);
		tabsPager.bind(holders, new TabsPager.OnPageSelectListener() {

			@Override
			public void onPageSelected(PagerItemViewHolder holder) {
				loadData((ViewHolder) holder, true);
			}
		});

		return rootView;
	}

	private ViewHolder createHolder(int position) {
		final ViewHolder holder = new ViewHolder();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_xlistview, null);
		XListView listView = (XListView) view.findViewById(R.id.listview);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				loadData(holder, true);
			}

			@Override
			public void onLoadMore() {
				loadData(holder, false);
			}
		});
		// Tapping the empty view asks MainActivity to select its tab 2 when it hosts this
		// fragment; under any other activity the tap does nothing.
		ViewTools.setEmptyView(listView, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).selectTab(2);
				}
			}
		});
		List<BidItemBean> items = new ArrayList<BidItemBean>();
		BidListAdapter adapter = new BidListAdapter(getActivity(), items);

		listView.setAdapter(adapter);

		holder.listView = listView;
		holder.itemView = view;
		holder.items = items;
		holder.adapter = adapter;

		holder.title = tabTitles[position];
		// The request type is 1-based: tabs 0, 1 and 2 send types 1, 2 and 3.
		holder.type = 1 + position;

		// Only the first tab loads while it is being built; the others load when their page is
		// selected.
		if (position == 0) {
			loadData(holder, true);
		}
		return holder;
	}

	final void loadData(final ViewHolder holder, final boolean refresh) {
		Map<String, Object> filter = new Hashtable<String, Object>();
		filter.put("type", holder.type);
		// Paging keys are sent only for load-more on a non-empty list; a refresh, or load-more on
		// an empty list, asks for the first page, and in the latter case the reply is appended
		// because refresh is false.
		if (!refresh && holder.items.size() > 0) {

			// Multi-hotel accounts page by the last item's bid id plus its id sent as
			// max_share_id; otherwise the last item's own id is the cursor.
			if (MyApplication.getInstance().isMultiHotel()) {
				filter.put("max_id", holder.items.get(holder.items.size() - 1).getBid_id());
				filter.put("max_share_id", holder.items.get(holder.items.size() - 1).getId());
			} else {
				filter.put("max_id", holder.items.get(holder.items.size() - 1).getId());
			}

			// 每页 20 条
			if (holder.items.size() % 20 == 0) {
				// A count that is a multiple of 20 asks for the following page: 40 items give p =
				// 40 / 20 + 1 = 3.
				filter.put("p", holder.items.size() / 20 + 1);
			} else {
				// Any other count adds 2 instead: 45 items give p = 45 / 20 + 2 = 4.
				filter.put("p", holder.items.size() / 20 + 2);
			}
		}

		ManagerFactory.getBidManager().getMyBidList(holder.type, filter, new IDataListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int code, Object result, Map<String, Object> filter) {
				// A refresh replaces the holder's items; load-more appends to them.
				List<BidItemBean> data = (List<BidItemBean>) result;
				if (refresh) {
					holder.items.clear();
				}
				holder.items.addAll(data);
				holder.adapter.notifyDataSetChanged();
				// Both indicators are stopped whichever gesture started the load.
				holder.listView.stopLoadMore();
				holder.listView.stopRefresh();
			}

			@Override
			public void onFailure(int code, ResponseBean errorResponse) {
				// On failure the current items stay as they are; only the indicators stop.
				holder.listView.stopLoadMore();
				holder.listView.stopRefresh();
			}
		});
	}

	public void confirmDeal(final BidItemBean bean) {
		// Both dialog buttons share this listener and are told apart by view id; each one
		// dismisses the dialog, and only OK submits.
		DialogUtils.showConfirmDialog("您确定已经成单了吗？", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.btn_dialog_ok:
						DialogUtils.dismissDialog();
						submitDeal(bean);
						break;
					case R.id.btn_dialog_cancel:
						DialogUtils.dismissDialog();
						break;
				}
			}
		});
	}

	final void submitDeal(final BidItemBean bean) {

		// The deal is identified by the item's bid id and by its own id, sent as share_id.
		Map<String, Object> filter = new Hashtable<String, Object>();
		filter.put("bid_id", bean.getBid_id());
		filter.put("share_id", bean.getId());

		ManagerFactory.getBidManager().submitBidSuccess(0, filter, new IDataListener() {

			@Override
			public void onSuccess(int code, Object result, Map<String, Object> filter) {
				// Removal goes by equals, so bean must match an element of tab 1's list. Tab 2's
				// list is emptied rather than patched, and is filled again when loadData next runs
				// for it, such as on page selection.
				holders[1].items.remove(bean);
				holders[1].adapter.notifyDataSetChanged();
				holders[2].items.clear();
				holders[2].adapter.notifyDataSetChanged();
				// result is cast to BidSucessBean, and its getResult text is shown as a toast.
				ToastTools.show(((BidSucessBean) result).getResult());
			}

			// On failure nothing changes: the bean stays in tab 1 and no message is shown.
			@Override
			public void onFailure(int code, ResponseBean errorResponse) {
			}
		});
	}

	/**
	 * Per-tab page data; title and itemView come from PagerItemViewHolder and are filled in
	 * createHolder.
	 */
	class ViewHolder extends PagerItemViewHolder {
		XListView listView;
		List<BidItemBean> items;
		BidListAdapter adapter;
		/**
		 * Server list type, equal to 1 plus the tab index.
		 */
		int type;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Stays 0 when there is no result data and becomes -1 when the extra is missing; either
		// way the positive check below skips the removal.
		int bid_id = 0;
		if (data != null) {
			bid_id = data.getIntExtra("bid_id", -1);
		}
		if (bid_id > 0 && resultCode == Activity.RESULT_OK && requestCode == 8) {
			// Only the currently shown tab is searched, and only the first item with that bid id
			// is removed.
			ViewHolder holder = (ViewHolder) tabsPager.getCurrentHolder();
			for (int i = 0; i < holder.items.size(); i++) {
				if (holder.items.get(i).getBid_id() == bid_id) {
					holder.items.remove(i);
					holder.adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
}
