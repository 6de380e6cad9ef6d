/*
 * Lists new-share push messages (PushShareBean). A tap opens BidFirstActivity for the share,
 * passing the share id as a string and marking the request as coming from the message list with
 * push type new_share. If the bean was unread (read 0), it is marked read, its row is rebound and
 * the change is saved through the DB manager. A long press shows a confirm dialog. On ok, the DB
 * manager deletes the push, and only its success callback removes the bean from the shared list
 * and redraws.
 */
package com.dalrazo.app.sales.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.PushShareBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.activity.BidFirstActivity;
import com.dalrazo.app.sales.ui.viewholder.NewShareMsgItemViewHolder;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;

import java.util.List;
import java.util.Map;

public class NewShareAdapter extends BaseAdapter {

    /**
     * The caller's list; the delete callback removes from it directly, so the caller sees the
     * removal.
     */
    List<PushShareBean> shares;
    Activity activity;

    public NewShareAdapter(Activity activity, List<PushShareBean> shares) {
        this.activity = activity;
        this.shares = shares;
    }

    @Override
    public int getCount() {
        return shares.size();
    }

    @Override
    public Object getItem(int position) {
        return shares.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewShareMsgItemViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_new_share_msg_list, null);
            holder = new NewShareMsgItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row takes back its holder from the tag; only a new row inflates the
            // layout.
            holder = (NewShareMsgItemViewHolder) convertView.getTag();
        }
        final PushShareBean bean = shares.get(position);
        // A final copy lets the click listener rebind the same row it was created for.
        final NewShareMsgItemViewHolder finalHolder = holder;
        if (bean != null) {
            holder.bindData(bean);
        }

        // The listener is replaced on every bind, so a recycled row always opens the share now at
        // its position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BidFirstActivity.class);
                // Appending "" sends the id as a String extra, so the receiver has to read it with
                // getStringExtra rather than as a number.
                intent.putExtra("share_id", bean.getShare_id() + "");
                intent.putExtra("page_come_from", "message_list");
                intent.putExtra("push_msg_type", "new_share");
                activity.startActivity(intent);
                // Only the first tap writes to the DB: read 0 becomes 1 and is saved, while later
                // taps with read 1 skip the write.
                if (bean.getRead() == 0) {
                    bean.setRead(1);
                    finalHolder.bindData(bean);
                    ManagerFactory.getDBManager().updatePushShareMsg(activity, bean);
                }
            }
        });


        //long click to delete current item
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogUtils.showConfirmDialog("是否要删除当前消息", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The one listener gets both dialog buttons; only the ok button id
                        // deletes, while either button closes the dialog.
                        if (v.getId() == R.id.btn_dialog_ok) {
                            ManagerFactory.getDBManager().deletePush(activity, bean, new IDataListener() {
                                @Override
                                public void onSuccess(int taskId, Object object, Map<String, Object> maps) {
                                    // Removal waits for the DB success callback so the list and
                                    // the store stay in step; on failure the row stays.
                                    shares.remove(bean);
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
                // Consumed, so releasing the finger does not also click the row open.
                return true;
            }
        });


        return convertView;
    }

    @Override
    public boolean isEmpty() {
        // Empty for a null list as well as for size zero.
        return shares == null || shares.size() == 0;
    }

}
