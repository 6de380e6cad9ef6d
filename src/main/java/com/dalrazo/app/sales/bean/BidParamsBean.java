/*
 * Bid request fields held as public Strings with no accessors, so callers assign them directly;
 * any field left unset stays null, numeric ones such as prices included.
 */
package com.dalrazo.app.sales.bean;

public class BidParamsBean extends BaseBean {
    public String share_id;
    public String hotel_id;
    public String conference_id;
    public String banquet_space;
    public String isfree;
    public String device;
    public String food_type;
    public String food_price;
    public String room_type;
    public String room_price;
    public String comment;
    public String menu;
    public String conf_price_half;
    public String conf_price_all;
    public String conference_image;
    public String food_image;
    public String require_item;
    public String campaign_type;
    public String accept;
}
