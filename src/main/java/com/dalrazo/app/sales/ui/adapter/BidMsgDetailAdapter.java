/*
 * Renders the messages of a push thread, one PushMsgDetailBean per row, showing relative time,
 * sender name, content and a head icon. Row views are reused through the inner ViewHolder in the
 * view tag, which caches the four child views. A row whose sender name equals the fixed "系统消息"
 * label gets the bundled system icon; any other sender's avatar is loaded from its head URL
 * through ImgLoader.
 */
package com.dalrazo.app.sales.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.PushMsgDetailBean;
import com.dalrazo.app.sales.utils.CalendarUtils;
import com.dalrazo.app.sales.utils.ImgLoader;

import java.util.List;

public class BidMsgDetailAdapter extends BaseAdapter {

    private Context context;
    private List<PushMsgDetailBean> msgs;

    public BidMsgDetailAdapter(Context context, List<PushMsgDetailBean> msgs) {
        super();
        this.context = context;
        this.msgs = msgs;
    }

    @Override
    public int getCount() {
        return msgs.size();
    }

    @Override
    public Object getItem(int position) {
        return msgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row inflates the layout and caches its four children in a holder; a recycled row
        // takes the holder back from its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_bid_msg_content, null);
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.tv_message_cdate);
            holder.sender = (TextView) convertView.findViewById(R.id.tv_message_send_name);
            holder.content = (TextView) convertView.findViewById(R.id.tv_message_content);
            holder.headIcon = (ImageView) convertView.findViewById(R.id.iv_message_head_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PushMsgDetailBean message = msgs.get(position);
        // A null entry skips binding, so the row keeps whatever a recycled view last displayed.
        if (message != null) {

            // Appending "" turns whatever formatRelativeTime returns into a String for setText.
            holder.time.setText(CalendarUtils.formatRelativeTime(message.getTime())+"");
            holder.sender.setText(message.getName());
            holder.content.setText(message.getContent());

            // The literal comes first in equals, so a null sender name takes the avatar branch
            // without throwing.
            if ("系统消息".equals(message.getName())) {
                holder.headIcon.setImageResource(R.drawable.message_system_icon);
            } else {
                ImgLoader.loadImage(message.getHead_url(), holder.headIcon,0);
            }
        }
        return convertView;
    }

    @Override
    public boolean isEmpty() {
        // Empty for a null list as well as for size zero.
        return msgs == null || msgs.size() == 0;
    }

    /**
     * Caches the row's child views so binding a recycled row needs no findViewById calls.
     */
    class ViewHolder {
        TextView time;
        TextView sender;
        TextView content;
        ImageView headIcon;
    }
}
