/*
 * Lists push-message summaries (PushBidBean) and routes taps by bid id: 1 opens
 * NewShareMsgActivity, 2 opens OpponentMsgActivity, and any other id opens BidDetailActivity for
 * that bid. Opening a bid that has unread messages sets its count to zero, rebinds the row and
 * saves the bean through the DB manager. Bid rows also get a long-press confirm dialog. On
 * confirm, the DB manager deletes the push, and only its success callback removes the bean from
 * the shared list and redraws. The two fixed entries get no long-press handler.
 */
package com.dalrazo.app.sales.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.PushBidBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.activity.BidDetailActivity;
import com.dalrazo.app.sales.ui.activity.NewShareMsgActivity;
import com.dalrazo.app.sales.ui.activity.OpponentMsgActivity;
import com.dalrazo.app.sales.ui.viewholder.MessageItemViewHolder;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;

import java.util.List;
import java.util.Map;

public class BidMsgListAdapter extends BaseAdapter {

    /**
     * The caller's list; deletions below remove from it directly, so the caller sees them too.
     */
    List<PushBidBean> pushBids;
    Activity activity;

    public BidMsgListAdapter(Activity activity, List<PushBidBean> pushBids) {
        this.activity = activity;
        this.pushBids = pushBids;
    }

    @Override
    public int getCount() {
        return pushBids.size();
    }

    @Override
    public Object getItem(int position) {
        return pushBids.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageItemViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_message_list, null);
            holder = new MessageItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageItemViewHolder) convertView.getTag();
        }
        final PushBidBean bean = pushBids.get(position);
        // A final copy lets the click listener rebind the same row it was created for.
        final MessageItemViewHolder finalHolder = holder;
        if (bean != null) {
            holder.bindData(bean);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids 1 and 2 mark entry rows for the two message screens rather than real bids,
                // so no extra is passed for them.
                if (bean.getBid_id() == 1) {
                    Intent intent = new Intent(activity, NewShareMsgActivity.class);
                    activity.startActivity(intent);
                } else if (bean.getBid_id() == 2) {
                    Intent intent = new Intent(activity, OpponentMsgActivity.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, BidDetailActivity.class);
                    intent.putExtra("bid_id", bean.getBid_id());
                    activity.startActivity(intent);

                    // For example, a count of 3 becomes 0, the row is rebound to show the new
                    // count, and the DB write keeps it at 0 after a reload; a count already at 0
                    // skips the write.
                    if (bean.getCount() > 0) {
                        bean.setCount(0);
                        finalHolder.bindData(bean);
                        ManagerFactory.getDBManager().updatePushBidMsg(activity, bean);
                    }
                }
            }
        });

        // Only real bid rows can be deleted; the fixed entries 1 and 2 always stay in the list.
        if (bean.getBid_id() != 1 && bean.getBid_id() != 2) {
            //long click to delete current item
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DialogUtils.showConfirmDialog("是否要删除当前消息", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The one listener gets both dialog buttons; only the ok button id
                            // starts the delete, while either button closes the dialog.
                            if (v.getId() == R.id.btn_dialog_ok) {
                                ManagerFactory.getDBManager().deletePush(activity, bean, new IDataListener() {
                                    @Override
                                    public void onSuccess(int taskId, Object object, Map<String, Object> maps) {
                                        // Removal waits for the DB success callback so the list
                                        // and the store stay in step; on failure the row stays in
                                        // place.
                                        pushBids.remove(bean);
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFailure(int taskId, ResponseBean errorMsg) {

                                    }
                                });
                            }
                            DialogUtils.dismissDialog();
                        }
                    });
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    return true;
                }
            });
        } else {
            // a recycled row must not keep the delete of the bid row it showed before
            convertView.setOnLongClickListener(null);
        }

        return convertView;
    }

    @Override
    public boolean isEmpty() {
        // Empty for a null list as well as for size zero.
        return pushBids == null || pushBids.size() == 0;
    }

}
