/*
 * Fetches the lowest-price summary for a share and displays it. loadLowestPrice sends the share id
 * through the bid manager. On success, the result is cast to BidLowestPriceBean and handed to
 * bindPrices. bindPrices fills the quoted-hotel count and three multi-line price lists, and makes
 * the hotel list view open a dialog of hotel names. On failure nothing is changed, so the views
 * keep whatever they showed before.
 */
package com.dalrazo.app.sales.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.BidLowestPriceBean;
import com.dalrazo.app.sales.bean.LowPriceBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

public class LowPriceViewHolder
{
    private TextView conferencePriceView;
    private TextView foodPriceView;
    private TextView roomPriceView;
    private TextView hotelListView;
    private TextView hotelCountView;

    private LowPriceViewHolder()
    {
    }

    public LowPriceViewHolder(View view)
    {
        hotelListView = (TextView) view.findViewById(R.id.tv_order_bid_hotel_list);
        hotelCountView = (TextView) view.findViewById(R.id.tv_order_bid_hotel_count);
        conferencePriceView = (TextView) view.findViewById(R.id.tv_bid_price_conferance);
        foodPriceView = (TextView) view.findViewById(R.id.tv_bid_price_food);
        roomPriceView = (TextView) view.findViewById(R.id.tv_bid_price_room);
    }

    /**
     * The id goes under the key "id" with action code 0. Results arrive only through the listener
     * below.
     */
    public void loadLowestPrice(String shareId)
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", shareId);

        ManagerFactory.getBidManager().requestLowestPrice(0, params, new IDataListener()
        {
            @Override
            public void onSuccess(int action, Object obj, Map<String, Object> params)
            {
                // A null result passes the cast and is ignored by bindPrices. A result of another
                // type throws ClassCastException here.
                bindPrices((BidLowestPriceBean) obj);
            }

            @Override
            public void onFailure(int action, ResponseBean responseBean)
            {

            }
        });
    }

    /**
     * The bean is final so the click listener created below can capture it.
     */
    private void bindPrices(final BidLowestPriceBean bean)
    {
        if (bean != null)
        {
            if (hotelCountView != null && bean.getHotel_name() != null)
            {
                // The count is the size of the hotel name list. The empty-string prefix makes it
                // text, since setText with an int would be read as a string resource id.
                hotelCountView.setText("" + bean.getHotel_name().size());
            }
            if (bean.getPrice_list() != null)
            {
                LowPriceBean item = bean.getPrice_list();

                if (conferencePriceView != null)
                {
                    // Each non-null price adds one line. If both are present the result is
                    // "half\nall"; if only the full price is present it is "all"; if neither is,
                    // the empty string clears the view.
                    String prices = "";
                    if (item.getConf_price_half() != null)
                    {
                        prices += item.getConf_price_half() + "\n";
                    }
                    if (item.getConf_price_all() != null)
                    {
                        prices += item.getConf_price_all() + "\n";
                    }

                    // Drops only the final newline left by the last appended price.
                    if (prices.endsWith("\n"))
                        prices = prices.substring(0, prices.length() - 1);

                    conferencePriceView.setText(prices);
                }
                if (foodPriceView != null)
                {
                    // Same build as the conference prices, with up to four food lines.
                    String prices = "";
                    if (item.getFood_price_1() != null)
                    {
                        prices += item.getFood_price_1() + "\n";
                    }
                    if (item.getFood_price_2() != null)
                    {
                        prices += item.getFood_price_2() + "\n";
                    }
                    if (item.getFood_price_3() != null)
                    {
                        prices += item.getFood_price_3() + "\n";
                    }
                    if (item.getFood_price_4() != null)
                    {
                        prices += item.getFood_price_4() + "\n";
                    }

                    if (prices.endsWith("\n"))
                        prices = prices.substring(0, prices.length() - 1);

                    foodPriceView.setText(prices);
                }
                if (roomPriceView != null)
                {
                    // Same build again, with up to three room lines.
                    String prices = "";
                    if (item.getRoom_price_1() != null)
                    {
                        prices += item.getRoom_price_1() + "\n";
                    }
                    if (item.getRoom_price_2() != null)
                    {
                        prices += item.getRoom_price_2() + "\n";
                    }
                    if (item.getRoom_price_3() != null)
                    {
                        prices += item.getRoom_price_3() + "\n";
                    }

                    if (prices.endsWith("\n"))
                        prices = prices.substring(0, prices.length() - 1);

                    roomPriceView.setText(prices);
                }
            }

            // The listener is set only when a hotel name list exists.
            if (hotelListView != null && bean.getHotel_name() != null)
            {
                hotelListView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The dialog gets a fixed title, the bean's hotel name list, and null as
                        // its third argument.
                        DialogUtils.showStringListDialog("已报价的酒店", bean.getHotel_name(), null);
                    }
                });
            }
        }
    }

}
