/*
 * Pairs a list of hotel names with one LowPriceBean of prices; the price object has only a getter,
 * while the names have a getter and a setter.
 */
package com.dalrazo.app.sales.bean;

import java.util.List;

public class BidLowestPriceBean extends BaseBean {

    private List<String> hotel_name;
    private LowPriceBean price_list;

    public List<String> getHotel_name() {
        return hotel_name;
    }

    public void setHotel_name(List<String> hotel_name) {
        this.hotel_name = hotel_name;
    }

    public LowPriceBean getPrice_list() {
        return price_list;
    }
}
