/*
 * Lists the user's shared bids from a caller-supplied list, binding each row and its action
 * buttons through ShareItemViewHolder. Tapping a row opens the share detail screen with request
 * code 12, so the result comes back to the hosting activity's onActivityResult under that code.
 */
package com.dalrazo.app.sales.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.BidItemBean;
import com.dalrazo.app.sales.ui.activity.ShareDetailActivity;
import com.dalrazo.app.sales.ui.viewholder.ShareItemViewHolder;

import java.util.List;

public class ShareHistoryAdapter extends BaseAdapter {
    Activity activity;
    private List<BidItemBean> bids;

    public ShareHistoryAdapter(Activity activity,List<BidItemBean> beans){
        this.activity = activity;
        bids = beans;
    }

    @Override
    public int getCount() {
        return bids.size();
    }

    @Override
    public Object getItem(int position) {
        return bids.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ShareItemViewHolder holder;
        if (convertView == null) {
            // Rows are inflated once, and their holder is kept in the tag so recycled rows reuse
            // it.
            convertView = View.inflate(activity, R.layout.item_share_history, null);
            holder = new ShareItemViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ShareItemViewHolder)convertView.getTag();
        }
        // Binding and buttons are skipped for a null bean; its click below opens nothing.
        final BidItemBean bean = bids.get(position);
        if (bean != null) {
            holder.bind(bean, 5);
            holder.bindButtons(convertView, activity, bean);
        }
        // The click listener is replaced on every call so it captures the bean now shown in this
        // possibly recycled row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null row was not bound, so it has nothing to open.
                if (bean == null) {
                    return;
                }
                Intent intent = new Intent(activity, ShareDetailActivity.class);
                // The id is passed with getId's own type, unlike the string built in
                // OpponentMsgAdapter, so the receiver has to read the matching type.
                intent.putExtra("share_id", bean.getId());
                intent.putExtra("page_come_from", "share_list");
                activity.startActivityForResult(intent, 12);
            }
        });
        return convertView;
    }

    /**
     * A null list counts as empty.
     */
    public boolean isEmpty(){
        return bids == null || bids.size() == 0;
    }
}
