/*
 * Carries a single read-only url string for a bid preview.
 */
package com.dalrazo.app.sales.bean;

public class BidPreviewBean extends BaseBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
