/*
 * Generic id and name pair, both strings; HotelBean extends it.
 */
package com.dalrazo.app.sales.bean;

public class StrItemBean extends BaseBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
