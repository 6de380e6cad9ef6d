/*
 * Lists opponent push messages from a caller-owned list, reusing row views through a view holder
 * kept in each row's tag. Tapping a row opens the bid page for that message's share id. If the
 * message is unread, the tap also marks it read in memory, rebinds the row and saves the change
 * through the database manager. A long press asks for confirmation, and the message is removed
 * from the same list only when the database delete reports success. The list is changed in place,
 * so the caller and this adapter share it.
 */
package com.dalrazo.app.sales.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.PushOpponentBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.ui.activity.BidFirstActivity;
import com.dalrazo.app.sales.ui.viewholder.OpponentMsgItemViewHolder;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;

import java.util.List;
import java.util.Map;

public class OpponentMsgAdapter extends BaseAdapter {

    Activity activity;
    List<PushOpponentBean> messages;

    public OpponentMsgAdapter(Activity activity, List<PushOpponentBean> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OpponentMsgItemViewHolder holder;
        if (convertView == null) {
            // A fresh row is inflated without a parent, and its holder is stored in the tag so
            // recycled rows can skip the view lookups.
            convertView = View.inflate(activity, R.layout.item_opponent_msg_list, null);
            holder = new OpponentMsgItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OpponentMsgItemViewHolder) convertView.getTag();
        }
        final PushOpponentBean bean = messages.get(position);
        if (bean != null) {
            holder.bindData(bean);
        }
        // The listeners are reattached on every call because a recycled row may now show a
        // different message, and each listener has to capture the current bean.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BidFirstActivity.class);
                // Concatenating with an empty string sends the share id as a String extra,
                // whatever type the getter returns.
                intent.putExtra("share_id", "" + bean.getShare_id());
                intent.putExtra("page_come_from", "message_list");
                intent.putExtra("push_msg_type", "opponent");
                activity.startActivity(intent);//点开新消息，直接打开分享页面
                // Only a read value of 0 counts as unread. The bean is updated and rebound at
                // once, so the row shows as read before the list is reloaded.
                if (bean.getRead() == 0) {
                    bean.setRead(1);
                    holder.bindData(bean);
                    ManagerFactory.getDBManager().updateOpponentMsg(activity, bean);
                }
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogUtils.showConfirmDialog("是否要删除当前消息", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the OK button deletes. The dismiss below runs for whichever dialog
                        // button was pressed.
                        if (v.getId() == R.id.btn_dialog_ok) {
                            ManagerFactory.getDBManager().deletePush(activity, bean, new IDataListener() {
                                @Override
                                public void onSuccess(int type, Object o, Map<String, Object> extra) {
                                    // The row is removed only after the delete reports success,
                                    // and the refresh makes getCount see the shorter list. If the
                                    // delete fails, the message stays.
                                    messages.remove(bean);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(int type, ResponseBean errorResponse) {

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

    /**
     * A null list counts as empty here.
     */
    public boolean isEmpty() {
        return messages == null || messages.size() == 0;
    }
}
