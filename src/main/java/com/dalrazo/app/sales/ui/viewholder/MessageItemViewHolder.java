/*
 * Binds one conversation row of the message list from a PushBidBean: an icon button, the title, an
 * unread badge, a relative time and a preview of the latest alert. Bid ids 1 and 2 get fixed icon
 * drawables with no text. Any other id gets the title's first characters as icon text, on a
 * background chosen from iconBackgrounds by bid id. None of the views are null-checked, so the row
 * layout must contain all five ids.
 */
package com.dalrazo.app.sales.ui.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.PushBidBean;
import com.dalrazo.app.sales.utils.CalendarUtils;

public class MessageItemViewHolder
{
    private TextView companyNameView;
    private TextView modifyDateView;
    private TextView recentMsgView;
    private Button redPointButton;
    private Button companyIconButton;

    private MessageItemViewHolder()
    {
    }

    public MessageItemViewHolder(View view)
    {
        companyIconButton = (Button) view.findViewById(R.id.btn_message_company_icon);
        redPointButton = (Button) view.findViewById(R.id.btn_message_red_point);
        companyNameView = (TextView) view.findViewById(R.id.tv_message_company_name);
        modifyDateView = (TextView) view.findViewById(R.id.tv_message_modify_date);
        recentMsgView = (TextView) view.findViewById(R.id.tv_message_recent_msg);
    }

    /**
     * Six backgrounds, indexed by bid id modulo their count. For example, bid id 9 gives 9 % 6 =
     * 3, the fourth drawable.
     */
    public static int[] iconBackgrounds = new int[]{
            R.drawable.btn_company_icon_bg_1,
            R.drawable.btn_company_icon_bg_2,
            R.drawable.btn_company_icon_bg_3,
            R.drawable.btn_company_icon_bg_4,
            R.drawable.btn_company_icon_bg_5,
            R.drawable.btn_company_icon_bg_6
    };

    public void bindData(PushBidBean bidBean)
    {
        String companyTitle = bidBean.getTitle();
        // Ids 1 and 2 also clear the text, so a reused button shows no leftover letters.
        if (bidBean.getBid_id() == 1)
        {
            companyIconButton.setText("");
            companyIconButton.setBackgroundResource(R.drawable.message_new_share_icon);
        }
        else if (bidBean.getBid_id() == 2)
        {
            companyIconButton.setText("");
            companyIconButton.setBackgroundResource(R.drawable.message_opponent_icon);
        }
        else
        {
            if (companyTitle != null)
            {
                int length = companyTitle.length();
                // At most six characters are used for the icon.
                if(length >= 6)
                    length = 6;
                String iconText = bidBean.getTitle().substring(0, length);
                // Three- or four-character text is split after two characters: "ABCD" becomes
                // "AB\nCD" and "ABC" becomes "AB\nC". Lengths 1, 2, 5 and 6 stay on one line.
                if (iconText.length() == 3 || iconText.length() == 4)
                {
                    iconText = iconText.substring(0, 2) + "\n" + iconText.substring(2);
                }

                companyIconButton.setText(iconText);
                // For example, bid id 7 gives 7 % 6 = 1, the second background.
                companyIconButton.setBackgroundResource(iconBackgrounds[(bidBean.getBid_id() % iconBackgrounds.length)]);
            }
            else
                companyIconButton.setText("***");
        }

        companyNameView.setText(companyTitle);

        // A count of 0 hides the badge; any other count is shown as its number.
        if (bidBean.getCount() == 0)
        {
            redPointButton.setVisibility(View.GONE);
        }
        else
        {
            redPointButton.setText("" + bidBean.getCount());
            redPointButton.setVisibility(View.VISIBLE);
        }

        modifyDateView.setText(CalendarUtils.formatRelativeTime(bidBean.getTime()));
        if (bidBean.getAlert() != null)
            recentMsgView.setText(bidBean.getAlert().split("-,-")[0]);
        else
            recentMsgView.setText("");
    }
}
