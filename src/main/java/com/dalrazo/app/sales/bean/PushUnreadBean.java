/*
 * An unread push entry holding a message id, type, bid and share ids, and display fields; only
 * _j_msgid has an accessor in this class.
 */
package com.dalrazo.app.sales.bean;

public class PushUnreadBean extends BaseBean {

    private String _j_msgid;
    private int type;
    private int bid_id;
    private String share_id;
    private String title;
    private String name;
    private String head_url;
    private String url;
    private long cdate;
    private String level;
    private String price;
    private String members;
    private String start_date;
    private String end_date;

    public String get_j_msgid() {
        return _j_msgid;
    }
}
