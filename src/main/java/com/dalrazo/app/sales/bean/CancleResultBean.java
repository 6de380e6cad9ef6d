/*
 * Holds one read-only comment string, null until filled.
 */
package com.dalrazo.app.sales.bean;

public class CancleResultBean extends BaseBean {

    private String comment;

    public String getComment() {
        return comment;
    }
}
