/*
 * Shows bid history in two tabs, each with its own pull-to-refresh list that loads pages from the
 * bid manager. onCreate builds one ViewHolder per tab title and hands them to TabsPager, and a tab
 * is loaded when it is selected while still empty; the first tab loads at creation. loadBids is
 * the single loader for both refresh and load-more. It writes results into the holder's item list,
 * which the adapter shares, so a notify after each change redraws that tab.
 */
package com.dalrazo.app.sales.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.BidItemBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.adapter.BidListAdapter;
import com.dalrazo.app.sales.ui.viewholder.PagerItemViewHolder;
import com.dalrazo.app.sales.ui.viewholder.TabsPager;
import com.dalrazo.app.sales.ui.viewutils.ViewTools;
import com.dalrazo.app.sales.widget.XListView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class BidHistoryActivity extends BaseActivity {

    private TabsPager tabsPager;
    /**
     * One holder per tab, in the same order as tabTitles; a holder's index decides the request
     * type its tab sends.
     */
    private PagerItemViewHolder[] pagerHolders;
    private String[] tabTitles = new String[]{"已成交", "未成交"};
    private Context context;

    /**
     * Per-tab state: the list view, its adapter, the item list the adapter displays (the same list
     * object), and the type value sent with each request.
     */
    class ViewHolder extends PagerItemViewHolder {
        XListView listView;
        BidListAdapter adapter;
        List<BidItemBean> items;
        int tabType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View container = LayoutInflater.from(this).inflate(R.layout.activity_my_history, null);
        setContentView(container);
        this.context = this;
        findViewById(R.id.tv_top_view_back).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_top_view_name)).setText("接单历史");
        // 初始化
        pagerHolders = new PagerItemViewHolder[tabTitles.length];
        // The holders must be filled before bind, because TabsPager receives this array.
        for (int i = 0; i < pagerHolders.length; i++) {
            pagerHolders[i] = createTabHolder(i);
        }
        tabsPager = new TabsPager(container);
        tabsPager.bind(pagerHolders, new TabsPager.OnPageSelectListener() {
            @Override
            public void onPageSelected(PagerItemViewHolder holder) {
                ViewHolder vh = (ViewHolder) holder;
                // Loads only when the tab has no items, so switching back to a tab that is already
                // loaded keeps its list. The first tab normally has data already from
                // createTabHolder.
                if (vh.items.size() == 0) {
                    loadBids(vh, true);
                }
            }
        });
    }

    /**
     * With reload true it fetches the first page and replaces the items; with false it appends the
     * next page after the last loaded item.
     */
    private void loadBids(final ViewHolder holder, final boolean reload) {
        Map<String, Object> params = new Hashtable<>();
        params.put("type", holder.tabType);
        // A reload, or a load-more on an empty list, sends only the type, so the request carries
        // no cursor or page.
        if (!reload && holder.items.size() > 0) {
            // In multi-hotel mode the cursor is the last item's bid id plus its id as
            // max_share_id; otherwise it is the last item's id alone.
            if (MyApplication.getInstance().isMultiHotel()) {
                params.put("max_id", holder.items.get(holder.items.size() - 1)
                        .getBid_id());
                params.put("max_share_id", holder.items.get(holder.items.size() - 1)
                        .getId());
            }else {
                params.put("max_id", holder.items.get(holder.items.size() - 1)
                        .getId());
            }
            // The page number comes from the item count at 20 per page: 40 items gives p = 40/20 +
            // 1 = 3, while 45 items takes the other branch and gives p = 45/20 + 2 = 4.
            if (holder.items.size() % 20 == 0) {
                params.put("p", holder.items.size() / 20 + 1);
            } else {
                params.put("p", holder.items.size() / 20 + 2);
            }
        }
        ManagerFactory.getBidManager().getBidHistory(0, params, new IDataListener() {
            @Override
            public void onSuccess(int action, Object data, Map<String, Object> params) {
                List<BidItemBean> newBids = (List<BidItemBean>) data;
                // The list is cleared only after a successful response, so the old items stay
                // visible if a refresh fails.
                if (reload) {
                    holder.items.clear();
                }
                holder.items.addAll(newBids);
                holder.adapter.notifyDataSetChanged();
                // Both indicators are stopped because the same callback serves refresh and
                // load-more and does not track which one started the request.
                holder.listView.stopLoadMore();
                holder.listView.stopRefresh();
            }

            @Override
            public void onFailure(int action, ResponseBean res) {
                holder.listView.stopLoadMore();
                holder.listView.stopRefresh();
            }
        });
    }

    private ViewHolder createTabHolder(int tabIndex) {
        final ViewHolder holder = new ViewHolder();
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_xlistview, null);
        XListView listView = (XListView) itemView.findViewById(R.id.listview);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadBids(holder, true);
            }

            @Override
            public void onLoadMore() {
                loadBids(holder, false);
            }
        });
        // With no items, the empty view jumps to MainActivity with tab 2 set as pending before the
        // start, and this screen closes.
        ViewTools.setEmptyView(listView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.setPendingTab(2);
                Intent intent = new Intent(BidHistoryActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The same list instance goes into the adapter and the holder, so whatever loadBids puts
        // into holder.items is what the adapter shows.
        List<BidItemBean> bids = new ArrayList<>();
        BidListAdapter adapter = new BidListAdapter(this, bids);
        listView.setAdapter(adapter);
        holder.listView = listView;
        holder.itemView = itemView;
        holder.items = bids;
        holder.adapter = adapter;
        holder.title = tabTitles[tabIndex];
        // Tab index 0 and 1 map to request types 1 and 2.
        holder.tabType = tabIndex + 1;
        // Only the first tab loads eagerly; the other tab waits for onPageSelected.
        if (tabIndex == 0) {
            loadBids(holder, true);
        }
        return holder;
    }

}
