/*
 * Shows a message thread for one message id in an XListView. The constructor turns off
 * pull-to-refresh and load-more, sets the empty view and attaches an adapter to a list owned by
 * this holder. loadMessages queries the local database by id. On success it refills that list in
 * place, refreshes the adapter and scrolls to the last row.
 */
package com.dalrazo.app.sales.ui.viewholder;

import android.view.View;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.PushMsgDetailBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.adapter.BidMsgDetailAdapter;
import com.dalrazo.app.sales.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MsgDetailItemViewHolder
{
    XListView listView;
    /**
     * The adapter is built over this same list object, so clear and addAll followed by
     * notifyDataSetChanged update the display. Assigning a new list to this field would not reach
     * the adapter.
     */
    List<PushMsgDetailBean> messages;
    BidMsgDetailAdapter adapter;

    private MsgDetailItemViewHolder()
    {
    }

    public MsgDetailItemViewHolder(View view)
    {
        listView = (XListView) view.findViewById(R.id.message_listview);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setEmptyView(view.findViewById(R.id.empty_view));

        messages = new ArrayList<PushMsgDetailBean>();
        adapter = new BidMsgDetailAdapter(view.getContext(), messages);
        listView.setAdapter(adapter);
    }

    public void loadMessages(int msgId)
    {
        ManagerFactory.getDBManager().queryMessageDetails(msgId, new IDataListener()
        {
            @Override
            public void onSuccess(int action, Object obj, Map<String, Object> params)
            {
                // Unchecked cast: the listener's result is assumed to be a list of
                // PushMsgDetailBean.
                List<PushMsgDetailBean> msgs = (List<PushMsgDetailBean>) obj;
                // A null or empty result keeps the messages already shown rather than clearing
                // them.
                if (msgs != null && msgs.size() > 0)
                {
                    messages.clear();
                    messages.addAll(msgs);
                    adapter.notifyDataSetChanged();
                    // Selects the last index so the final message is in view.
                    listView.setSelection(msgs.size() - 1);
                }

                // Both stop calls run on success and on failure, so the list never stays in a
                // loading state.
                listView.stopRefresh();
                listView.stopLoadMore();
            }

            @Override
            public void onFailure(int action, ResponseBean responseBean)
            {
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
    }
}
