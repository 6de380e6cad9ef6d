/*
 * Fills a push-notification row for a new share from a PushShareBean. The constructor looks up
 * nine views, and bindData writes to them without null checks, so the layout must contain every
 * id. The price gets a fixed label for "1" or a currency suffix otherwise, and members get a
 * person suffix. The read marker is shown only when the read flag is 1.
 */
package com.dalrazo.app.sales.ui.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.PushShareBean;
import com.dalrazo.app.sales.utils.CalendarUtils;

import java.util.Date;

public class NewShareMsgItemViewHolder
{
    private TextView receiveTimeView;
    private TextView readView;
    private TextView shareIdView;
    private TextView createDateView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView levelView;
    private TextView membersView;
    private TextView priceView;

    private NewShareMsgItemViewHolder()
    {
    }

    public NewShareMsgItemViewHolder(View view)
    {
        receiveTimeView = (TextView) view.findViewById(R.id.tv_message_recieve_time);
        readView = (TextView) view.findViewById(R.id.tv_message_read);
        shareIdView = (TextView) view.findViewById(R.id.tv_share_id);
        createDateView = (TextView) view.findViewById(R.id.tv_share_cdate);
        startTimeView = (TextView) view.findViewById(R.id.tv_share_start_time);
        endTimeView = (TextView) view.findViewById(R.id.tv_share_end_time);
        levelView = (TextView) view.findViewById(R.id.tv_share_level);
        membersView = (TextView) view.findViewById(R.id.tv_share_members);
        priceView = (TextView) view.findViewById(R.id.tv_share_price);
    }

    public void bindData(final PushShareBean shareBean)
    {
        receiveTimeView.setText("" + CalendarUtils.formatRelativeTime(shareBean.getTime()));
        shareIdView.setText("" + shareBean.getShare_id());
        // cdate is in seconds, so it is multiplied by 1000 to get Date's milliseconds. The L
        // forces long arithmetic: 3,000,000 seconds becomes 3,000,000,000 ms, which exceeds the
        // int maximum of 2,147,483,647.
        createDateView.setText("" + CalendarUtils.formatDateWithPattern(new Date(shareBean.getCdate()*1000L), "MM月dd日"));
        levelView.setText(shareBean.getLevel());
        // "1" shows the fixed pending label. An empty or null price leaves the view's previous
        // text.
        if("1".equals(shareBean.getPrice()))
        {
            priceView.setText("预算待定");
        }
        else if(!TextUtils.isEmpty(shareBean.getPrice()))
        {
            // Any other non-empty price is shown with the currency character appended.
            priceView.setText(shareBean.getPrice() + "元");
        }
        // Empty or null members leave the view's previous text.
        if(!TextUtils.isEmpty(shareBean.getMembers()))
            membersView.setText(shareBean.getMembers() + "人");

        startTimeView.setText(shareBean.getStart_date());
        endTimeView.setText(shareBean.getEnd_date());

        // Only a read flag of 1 shows the marker; every other value hides it.
        if(shareBean.getRead() == 1)
        {
            readView.setVisibility(View.VISIBLE);
        }
        else
        {
            readView.setVisibility(View.GONE);
        }
    }
}
