/*
 * Holds one read-only result string, null until filled.
 */
package com.dalrazo.app.sales.bean;

public class BidSucessBean extends BaseBean {

    private String result;

    public String getResult() {
        return result;
    }
}
