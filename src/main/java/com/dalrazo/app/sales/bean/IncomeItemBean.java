/*
 * One income entry: the share it came from, a long date value and the income amount as text.
 */
package com.dalrazo.app.sales.bean;

public class IncomeItemBean extends BaseBean {

    private String share_id;
    private long date;
    private String income;

    public String getShare_id() {
        return share_id;
    }

    public long getDate() {
        return date;
    }

    public String getIncome() {
        return income;
    }
}
