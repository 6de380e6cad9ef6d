/*
 * An area name paired with its int code, which defaults to 0.
 */
package com.dalrazo.app.sales.bean;

public class CityBean extends BaseBean {

    private String area;
    private int code;

    public String getArea() {
        return area;
    }

    public int getCode() {
        return code;
    }
}
