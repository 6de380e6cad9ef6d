/*
 * One progress entry of a bid: detail text and its date, both kept as strings.
 */
package com.dalrazo.app.sales.bean;

public class BidProgressBean extends BaseBean {

    private String progress_detail;
    private String progress_date;

    public String getProgress_detail() {
        return progress_detail;
    }

    public String getProgress_date() {
        return progress_date;
    }
}
