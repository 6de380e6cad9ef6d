/*
 * Lists shared bids and opens the bid page when a row is tapped. For a row whose issee flag is 0,
 * the tap also sends a read request through the bid manager. The flag is set to 1 and the list
 * refreshed only after the request reports success. On failure the row stays unread, so the next
 * tap sends the request again.
 */
package com.dalrazo.app.sales.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.BidItemBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.ui.activity.BidFirstActivity;
import com.dalrazo.app.sales.ui.viewholder.ShareItemViewHolder;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ShareListAdapter extends BaseAdapter{

    Activity activity;
    private List<BidItemBean> bids;

    public ShareListAdapter(Activity activity, List<BidItemBean> beans) {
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
            // Rows are inflated once, and their holder is kept in the tag for reuse.
            convertView = View.inflate(activity, R.layout.item_share_list, null);
            holder = new ShareItemViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ShareItemViewHolder)convertView.getTag();
        }
        final BidItemBean bean = bids.get(position);
        if (bean != null) {
            holder.bind(bean, 5);
        }
        // The listener is reattached on every call so it captures the current bean of this
        // possibly recycled row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null row was not bound, so it has nothing to open.
                if (bean == null) {
                    return;
                }
                Intent intent = new Intent(activity, BidFirstActivity.class);
                intent.putExtra("share_id", bean.getId());
                intent.putExtra("page_come_from", "share_list");
                // The page opens regardless of how the read request below turns out.
                activity.startActivity(intent);
                if (bean.getIssee() == 0) { // 未读分享，需要向后台发送已读请求
                    // Hashtable rejects null keys and values, so this put throws if getId returns
                    // null.
                    Map<String,Object> param = new Hashtable<>();
                    param.put("id",bean.getId());
                    ManagerFactory.getBidManager().getCaseRead(0, param, new IDataListener() {
                        @Override
                        public void onSuccess(int type, Object o, Map<String, Object> extra) {
                            // The bean itself is flagged rather than any particular row, and the
                            // full refresh redraws whichever row shows it by the time the callback
                            // arrives.
                            bean.setIssee(1);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(int type, ResponseBean errorResponse) {

                        }
                    });
                }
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
