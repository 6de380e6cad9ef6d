/*
 * Lists income records. Each row shows the share id as an order-complete line, the record time
 * formatted as yyyy-MM-dd HH:mm:ss, and the income amount after a currency sign. Row views are
 * reused through the inner ViewHolder kept in the view tag.
 */
package com.dalrazo.app.sales.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.IncomeItemBean;
import com.dalrazo.app.sales.utils.CalendarUtils;

import java.util.Date;
import java.util.List;

public class IncomeListAdapter extends BaseAdapter {

    private Context context;
    private List<IncomeItemBean> incomes;

    public IncomeListAdapter(Context context, List<IncomeItemBean> incomes) {
        super();
        this.context = context;
        this.incomes = incomes;
    }


    @Override
    public int getCount() {
        return incomes.size();
    }

    @Override
    public Object getItem(int position) {
        return incomes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_income_detail, null);
            holder = new ViewHolder();
            holder.shareId = (TextView) convertView.findViewById(R.id.tv_income_share_id);
            holder.date = (TextView) convertView.findViewById(R.id.tv_income_share_cdate);
            holder.price = (TextView) convertView.findViewById(R.id.tv_income_share_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Share 17, for example, reads 订单17 完成.
        holder.shareId.setText("订单"+incomes.get(position).getShare_id()+" 完成");
        // getDate is taken as seconds since the epoch; the 1000L makes the product long, so
        // 1500000000 seconds becomes 1500000000000 ms with no int overflow.
        long dateMs = incomes.get(position).getDate() * 1000L;
        holder.date.setText(CalendarUtils.formatDateWithPattern(new Date(dateMs), "yyyy-MM-dd HH:mm:ss"));
        holder.price.setText("\uffe5"+incomes.get(position).getIncome());
        return convertView;
    }

    @Override
    public boolean isEmpty() {
        // Empty for a null list as well as for size zero.
        return incomes == null || incomes.size() == 0;
    }

    /**
     * Caches the row's three text views so a recycled row is bound without lookups.
     */
    class ViewHolder {
        TextView shareId;
        TextView date;
        TextView price;
    }
}
