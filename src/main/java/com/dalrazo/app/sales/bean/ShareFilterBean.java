/*
 * Groups three lists of ShareFilterItemBean, named dem, hotel_level and hour, that serve as the
 * filter options for shares.
 */
package com.dalrazo.app.sales.bean;

import java.util.ArrayList;

/**
 * 分享筛选过滤标准数据类
 */
public class ShareFilterBean extends BaseBean {

    /**
     * Each list is null until it is set. The setters keep the caller's list rather than a copy, so
     * later edits to that list show here.
     */
    private ArrayList<ShareFilterItemBean> dem;
    private ArrayList<ShareFilterItemBean> hotel_level;
    private ArrayList<ShareFilterItemBean> hour;

    public ArrayList<ShareFilterItemBean> getHotel_level() {
        return hotel_level;
    }

    public void setHotel_level(ArrayList<ShareFilterItemBean> hotel_level) {
        this.hotel_level = hotel_level;
    }

    public ArrayList<ShareFilterItemBean> getDem() {
        return dem;
    }

    public void setDem(ArrayList<ShareFilterItemBean> dem) {
        this.dem = dem;
    }

    public ArrayList<ShareFilterItemBean> getHour() {
        return hour;
    }

    public void setHour(ArrayList<ShareFilterItemBean> hour) {
        this.hour = hour;
    }
}
