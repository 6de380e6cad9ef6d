/*
 * Finds the icon, name, set and clear views of one competitor row once in the constructor; bind
 * then fills them from a HotelItemBean. An empty hotel name puts the row in its unset state, with
 * the first set-button label and the clear button hidden.
 */
package com.dalrazo.app.sales.ui.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.HotelItemBean;

public class OpponentSettingViewHolder {

    private Context context;
    private TextView iconView;
    private TextView nameView;
    private TextView setButton;
    private TextView clearButton;

    public OpponentSettingViewHolder(View parent) {
        this.context = parent.getContext();
        this.iconView = (TextView) parent.findViewById(R.id.tv_myinfo_opponent_icon);
        this.nameView = (TextView) parent.findViewById(R.id.tv_myinfo_opponent_name);
        this.setButton = (TextView) parent.findViewById(R.id.tv_myinfo_set_opponent);
        this.clearButton = (TextView) parent.findViewById(R.id.tv_myinfo_clear_opponent);
    }

    /**
     * The icon text is a fixed prefix plus position + 1, so position 0 shows 1. Both buttons carry
     * the bean as tag, so one shared listener can tell which opponent was clicked. With a null
     * listener, tags and listeners from an earlier bind stay.
     */
    public void bind(HotelItemBean opponent, int position, View.OnClickListener listener) {
        iconView.setText("竞争对手" + (position + 1));
        nameView.setText(opponent.getHotel_name());

        if (TextUtils.isEmpty(opponent.getHotel_name())) {
            setButton.setText("马上设置");
            clearButton.setVisibility(View.GONE);
        } else {
            setButton.setText("重新设置");
            clearButton.setVisibility(View.VISIBLE);
        }

        if (listener != null) {
            setButton.setTag(opponent);
            setButton.setOnClickListener(listener);

            clearButton.setTag(opponent);
            clearButton.setOnClickListener(listener);
        }
    }
}
