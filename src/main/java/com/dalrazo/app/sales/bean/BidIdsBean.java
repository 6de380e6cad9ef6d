/*
 * Carries one int bid id, exposed read-only; it stays 0 unless filled.
 */
package com.dalrazo.app.sales.bean;

public class BidIdsBean extends BaseBean {

    private int bid_id;

    public int getBid_id() {
        return bid_id;
    }
}
