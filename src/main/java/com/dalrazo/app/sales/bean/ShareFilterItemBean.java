/*
 * A filter item holding only a read-only name string.
 */
package com.dalrazo.app.sales.bean;

public class ShareFilterItemBean extends BaseBean {

    private String name;

    public String getName() {
        return name;
    }
}
