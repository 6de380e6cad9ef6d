/*
 * Read-only id, name and banquet_space, all strings, so numeric ids keep their text form.
 */
package com.dalrazo.app.sales.bean;

public class ConferanceBean extends BaseBean {

    private String id;
    private String name;
    private String banquet_space;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBanquet_space() {
        return banquet_space;
    }
}
