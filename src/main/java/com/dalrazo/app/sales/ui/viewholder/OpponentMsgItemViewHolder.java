/*
 * Fills a push-notification row about an opponent's action on a share, from a PushOpponentBean. It
 * works like the new-share row, plus a title taken from the alert text starting at the first
 * full-width left bracket. The constructor looks up ten views, and bindData writes to them without
 * null checks, so the layout must contain every id. The read marker shows only when the read flag
 * is 1.
 */
package com.dalrazo.app.sales.ui.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.PushOpponentBean;
import com.dalrazo.app.sales.utils.CalendarUtils;

import java.util.Date;

public class OpponentMsgItemViewHolder
{
    private TextView titleView;
    private TextView receiveTimeView;
    private TextView readView;
    private TextView shareIdView;
    private TextView createDateView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView levelView;
    private TextView membersView;
    private TextView priceView;

    private OpponentMsgItemViewHolder()
    {
    }

    public OpponentMsgItemViewHolder(View view)
    {
        titleView = (TextView) view.findViewById(R.id.tv_message_title);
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

    public void bindData(final PushOpponentBean opponentBean)
    {
        // A null alert leaves the title's previous text.
        if (opponentBean.getAlert() != null)
        {
            // Finds the full-width bracket, not the ASCII '['. If it is absent, start becomes 0
            // and the whole alert is shown; for example, "abc［x］" shows "［x］".
            int start = opponentBean.getAlert().indexOf("［");
            if (start < 0)
                start = 0;
            titleView.setText(opponentBean.getAlert().substring(start,opponentBean.getAlert().length()));
        }

        receiveTimeView.setText(CalendarUtils.formatRelativeTime(opponentBean.getTime()));
        shareIdView.setText("" + opponentBean.getShare_id());
        // Seconds are converted to milliseconds in long arithmetic so large values cannot overflow
        // int before the Date is built.
        createDateView.setText(CalendarUtils.formatDateWithPattern(new Date(opponentBean.getCdate()*1000L), "MM月dd日"));
        levelView.setText(opponentBean.getLevel());
        // "1" shows the fixed pending label; other non-empty prices get the currency suffix, and
        // an empty or null price leaves the old text.
        if("1".equals(opponentBean.getPrice()))
        {
            priceView.setText("预算待定");
        }
        else if(!TextUtils.isEmpty(opponentBean.getPrice()))
        {
            priceView.setText(opponentBean.getPrice() + "元");
        }
        if(!TextUtils.isEmpty(opponentBean.getMembers()))
            membersView.setText(opponentBean.getMembers() + "人");

        startTimeView.setText(opponentBean.getStart_date());
        endTimeView.setText(opponentBean.getEnd_date());

        // Only a read flag of 1 shows the marker; every other value hides it.
        if(opponentBean.getRead() == 1)
        {
            readView.setVisibility(View.VISIBLE);
        }
        else
        {
            readView.setVisibility(View.GONE);
        }
    }
}
