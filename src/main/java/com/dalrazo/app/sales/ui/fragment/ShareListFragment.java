/*
 * Shows a filterable, paged list of shares under a banner header, and marks items as taken when a
 * bid-success broadcast arrives. onCreateView builds the list, registers the broadcast receiver
 * and starts two requests: one for the filter options and one for the first page of shares. When
 * the options arrive, bindFilters sets up three dropdowns; their choices are stored in starFilter,
 * demFilter and hourFilter, and each choice triggers a full reload through loadShares, which
 * builds its request from those fields. The receiver is registered in onCreateView and
 * unregistered in onDestroy, so those two steps must stay paired.
 */
package com.dalrazo.app.sales.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.BidItemBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.bean.ShareFilterBean;
import com.dalrazo.app.sales.bean.ShareFilterItemBean;
import com.dalrazo.app.sales.common.Urls;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.i.ItemClickListener;
import com.dalrazo.app.sales.ui.adapter.ShareListAdapter;
import com.dalrazo.app.sales.ui.viewholder.TopBannerViewHolder;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;
import com.dalrazo.app.sales.ui.viewutils.ViewTools;
import com.dalrazo.app.sales.widget.XListView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 谁能接
 */
public class ShareListFragment extends BaseFragment {
	private Context context;
	private View rootView;

	XListView listView;
	ShareListAdapter adapter;
	/**
	 * Supplies the list's header view and is stopped in onDestroy.
	 */
	TopBannerViewHolder bannerHolder;

	// 注意这里存放的是BidItemBean
	List<BidItemBean> items;
	// 筛选条件
	ShareFilterBean filter;
	/**
	 * The three spinners are looked up again on every bindFilters call and stay null until the
	 * filter options have loaded.
	 */
	TextView hotelSpinner;
	TextView programSpinner;
	TextView timeSpinner;

	/**
	 * Star value chosen in the hotel popup; null or empty means no star filter is sent.
	 */
	String starFilter;
	/**
	 * demFilter and hourFilter hold the chosen popup position, and 0 sends no key, so the first
	 * option acts as no filter.
	 */
	int demFilter;
	int hourFilter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();

		rootView = inflater.inflate(R.layout.fragment_share_list, container, false);
		TextView textView = (TextView) rootView.findViewById(R.id.tv_top_view_name);
		textView.setText("谁能接");
		listView = (XListView) rootView.findViewById(R.id.main_listview);
		bannerHolder = new TopBannerViewHolder();
		View headerView = bannerHolder.createView(context);
		listView.addHeaderView(headerView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// An empty list (its first load failed or found nothing) loads again too; its indicator
				// stops at once, as an offline load with nothing cached gets no answer.
				if (items.size() > 0) {
					loadShares(null, null, true);
				} else {
					listView.stopRefresh();
					loadShares(null, null, true);
				}
			}

			@Override
			public void onLoadMore() {
				// Load-more needs a last item; on an empty list it only stops the indicator.
				if (items.size() > 0) {
					// The last item's id goes in as maxId, which loadShares uses only to decide
					// that a page number is needed.
					loadShares(null, items.get(items.size() - 1).getId(), false);
				} else {
					listView.stopLoadMore();
				}
			}
		});

		// These must be set before loadShares below runs, because its callbacks and the pull
		// listeners read items.
		items = new ArrayList<BidItemBean>();
		adapter = new ShareListAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		registerBidSuccessReceiver();
		// Both requests go out together; the filter options arrive independently and do not hold
		// up the share list.
		loadFilters();
		loadShares(null, null, true);

		return rootView;
	}

	private void registerBidSuccessReceiver() {
		receiver = new MyReciever();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalrazo.app.sales.Action_Bid_Success");
		// The receiver is registered on the activity, so onDestroy must unregister it through the
		// same activity.
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onResume() {
		// Restores the spinner labels from the current selections; this does nothing until the
		// filter options have been received.
		bindFilters();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(receiver);
		bannerHolder.stop();
		super.onDestroy();
	}

	final void loadShares(final String sinceId, final String maxId, final boolean init) {
		Map<String, Object> filter = new Hashtable<String, Object>();
		// Each filter key is sent only when it is set: a null or empty star, or a 0 for dem or
		// hour, leaves the key out.
		if (!TextUtils.isEmpty(starFilter)) {
			filter.put("star", starFilter);
		}
		if (demFilter > 0) {
			filter.put("dem", demFilter);
		}
		if (hourFilter > 0) {
			filter.put("hour", hourFilter);
		}
		if (sinceId != null) {
			filter.put("since_id", sinceId);
		}
		// maxId itself is not sent; it only adds the page number p. With 40 items p = 40 / 20 + 1
		// = 3, and with 45 items p = 45 / 20 + 2 = 4.
		if (maxId != null) {
			// 每页 20 条
			if (items.size() % 20 == 0) {
				filter.put("p", items.size() / 20 + 1);
			} else {
				filter.put("p", items.size() / 20 + 2);
			}
		}

		ManagerFactory.getBidManager().getShareList(0, filter, new IDataListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int code, Object result, Map<String, Object> filter) {
				List<BidItemBean> data = (List<BidItemBean>) result;
				// An init load replaces the list; otherwise the page is appended.
				if (init) {
					items.clear();
				}
				items.addAll(data);
				adapter.notifyDataSetChanged();
				listView.stopLoadMore();
				listView.stopRefresh();
			}

			@Override
			public void onFailure(int code, ResponseBean errorResponse) {
				// A failed initial load or refresh empties the list, so results from an earlier
				// filter are not left on screen; a failed load-more keeps what is already loaded.
				if (init) {
					items.clear();
					adapter.notifyDataSetChanged();
				}
				listView.stopLoadMore();
				listView.stopRefresh();
			}
		});
	}

	private void loadFilters() {
		ManagerFactory.getBidManager().getShareFilter(new IDataListener() {

			@Override
			public void onSuccess(int code, Object result, Map<String, Object> filter) {
				// Kept on the fragment so that bindFilters, including the call in onResume, can
				// read it later.
				ShareListFragment.this.filter = (ShareFilterBean) result;
				bindFilters();
			}

			@Override
			public void onFailure(int code, ResponseBean errorResponse) {
			}
		});
	}

	final void bindFilters() {
		if (filter != null) {
			// Each spinner's label is rebuilt from the saved selection, so it still holds when
			// bindFilters reruns after the fragment resumes.
			hotelSpinner = (TextView) rootView.findViewById(R.id.tv_spinner_hotel);
			List<String> starNames = new ArrayList<String>();
			for (ShareFilterItemBean star : filter.getHotel_level()) {
				starNames.add(star.getName());
			}
			if (!TextUtils.isEmpty(starFilter)) {
				hotelSpinner.setText("星级已选");
				ViewTools.setDropdownStyle(hotelSpinner, 1, true);
			} else {
				// With no star chosen, the first option's name is shown; this expects hotel_level
				// to have at least one entry.
				hotelSpinner.setText(starNames.get(0));
			}
			hotelSpinner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The popup is given the current star value; the chosen value, a String,
					// replaces starFilter and the list reloads from the first page.
					DialogUtils.showHotelStarPopup(hotelSpinner, starFilter, new ItemClickListener() {

						@Override
						public void onItemClick(View view, int position, Object obj) {
							starFilter = (String) obj;
							loadShares(null, null, true);
							onFilterChanged();
						}
					});
				}
			});
			programSpinner = (TextView) rootView.findViewById(R.id.tv_spinner_program);
			final List<String> programNames = new ArrayList<String>();
			for (ShareFilterItemBean bean : filter.getDem()) {
				programNames.add(bean.getName());
			}
			if (demFilter > 0) {
				programSpinner.setText("项目已选");
				ViewTools.setDropdownStyle(programSpinner, demFilter, true);
			} else {
				programSpinner.setText(programNames.get(0));
			}
			programSpinner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogUtils.showSpinnerMatchPopup(programSpinner, demFilter, programNames, new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The position is used directly as the filter, so picking position 0
							// drops dem from the next request; the label changes only for
							// positions above 0.
							demFilter = position;
							if (position > 0) {
								programSpinner.setText("项目已选");
							}
							ViewTools.setDropdownStyle(programSpinner, demFilter, true);
							// A filter change always reloads with init true, discarding the pages
							// already loaded.
							loadShares(null, null, true);
							onFilterChanged();
						}
					});
				}
			});
			timeSpinner = (TextView) rootView.findViewById(R.id.tv_spinner_time);
			final List<String> hourNames = new ArrayList<String>();
			for (ShareFilterItemBean bean : filter.getHour()) {
				hourNames.add(bean.getName());
			}
			if (hourFilter > 0) {
				timeSpinner.setText("时间已选");
				ViewTools.setDropdownStyle(timeSpinner, hourFilter, true);
			} else {
				timeSpinner.setText(hourNames.get(0));
			}
			timeSpinner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Works the same way as the program spinner, using hourFilter and the hour
					// options.
					DialogUtils.showSpinnerMatchPopup(timeSpinner, hourFilter, hourNames, new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							hourFilter = position;
							if (position > 0) {
								timeSpinner.setText("时间已选");
							}
							ViewTools.setDropdownStyle(timeSpinner, hourFilter, true);
							loadShares(null, null, true);
							onFilterChanged();
						}
					});
				}
			});
		}
	}

	final void onFilterChanged() {
		if (!Urls.isTestServer) {
		}
	}

	private MyReciever receiver;

	class MyReciever extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the bid-success action is handled, and a broadcast without share_id is ignored.
			if (intent.getAction().equals("com.dalrazo.app.sales.Action_Bid_Success")) {
				String shareId = intent.getStringExtra("share_id");
				if (shareId != null) {
					markShareTaken(shareId);
				}
			}
		}
	}

	/**
	 * Sets flag -1 on the first loaded item whose id matches and refreshes the adapter; items not
	 * yet loaded are not affected.
	 */
	private void markShareTaken(String shareId) {
		for (int i = 0; i < items.size(); i++) {
			if (shareId.equals(items.get(i).getId())) {
				items.get(i).setFlag(-1);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
