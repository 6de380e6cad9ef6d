/*
 * Shows a list of BidItemBean rows and turns a tap on a row into the matching detail screen.
 * getView reuses row views through a BidItemViewHolder kept in each view's tag, and binds the bean
 * with bindData and bindBidButtons. It then sets a click listener that opens BidDetailActivity
 * when the bean has a positive bid id, or ShareDetailActivity otherwise, both marked as coming
 * from the share list. The adapter holds the caller's list and activity by reference, so changes
 * to that list show once notifyDataSetChanged is called.
 */
package com.dalrazo.app.sales.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.BidItemBean;
import com.dalrazo.app.sales.ui.activity.BidDetailActivity;
import com.dalrazo.app.sales.ui.activity.ShareDetailActivity;
import com.dalrazo.app.sales.ui.viewholder.BidItemViewHolder;

import java.util.List;

public class BidListAdapter extends BaseAdapter {

    /**
     * The caller's list itself, so what the caller adds or removes is what the ListView shows.
     */
    private List<BidItemBean> bidItems;
    Activity activity;

    public BidListAdapter(Activity activity, List<BidItemBean> bidItems) {
        this.activity = activity;
        this.bidItems = bidItems;
    }

    @Override
    public int getCount() {
        return bidItems.size();
    }

    @Override
    public Object getItem(int position) {
        return bidItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BidItemViewHolder holder = null;
        // Only a fresh row inflates the layout and builds a holder; a recycled convertView already
        // carries its holder in the tag, so the child views are not looked up again.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_bid_list, null);
            holder = new BidItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BidItemViewHolder) convertView.getTag();
        }
        final BidItemBean bean = bidItems.get(position);
        if (bean != null) {
            holder.bindData(bean, 5);

            holder.bindBidButtons(convertView, activity, bean);
        }

        // The listener is replaced on every bind, so a recycled row always opens the bean now at
        // its position, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null row was not bound, so it has nothing to open.
                if (bean == null) {
                    return;
                }
                // A bid id above zero, such as 42, opens the bid detail with bid_id 42; zero or a
                // negative id falls back to the share screen, keyed by the bean's own id.
                if (bean.getBid_id() > 0) {
                    Intent intent = new Intent(activity, BidDetailActivity.class);
                    intent.putExtra("bid_id", bean.getBid_id());
                    intent.putExtra("page_come_from", "share_list");
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, ShareDetailActivity.class);
                    intent.putExtra("share_id", bean.getId());
                    intent.putExtra("page_come_from", "share_list");
                    activity.startActivity(intent);

                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isEmpty() {
        // Reports empty for a null list as well as for a list of size zero.
        return bidItems == null || bidItems.size() == 0;
    }
}
