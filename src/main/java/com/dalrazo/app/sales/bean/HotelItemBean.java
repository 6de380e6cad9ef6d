/*
 * A hotel list entry with id, hotel_id, hotel_name, mark and ishere, all strings; only id and mark
 * can be changed after creation.
 */
package com.dalrazo.app.sales.bean;

public class HotelItemBean extends BaseBean {

    private String id;
    private String hotel_id;
    private String hotel_name;
    private String mark;
    /**
     * A String, not a boolean, so callers must compare its text.
     */
    private String ishere;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHotel_id() {
        return hotel_id;
    }

    public String getHotel_name() {
        return hotel_name;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getIshere() {
        return ishere;
    }
}
