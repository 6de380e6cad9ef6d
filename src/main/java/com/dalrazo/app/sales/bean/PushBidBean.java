/*
 * A bid push notification mapped to an xUtils table. bid_id is the primary key, so the table holds
 * at most one row per bid. Only fields marked @Column are mapped: type, name, head_url, url and
 * share_id lack the annotation and live only in the object, and they have getters but no setters
 * here.
 */
package com.dalrazo.app.sales.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "com_dalrazo_app_sales_bean_PushBidBean")
public class PushBidBean extends PushBaseBean {

    /**
     * Not a column, so a bean read back from the table has type 0.
     */
    private int type;
    /**
     * Primary key: two pushes with the same bid_id share one key, so they cannot become two rows.
     */
    @Column(name = "bid_id", isId = true)
    private int bid_id;
    /**
     * An int counter column with a setter; nothing in this class increments it.
     */
    @Column(name = "count")
    private int count;
    @Column(name = "notifaction_id")
    private int notifaction_id;
    @Column(name = "time")
    private long time;
    @Column(name = "message_id")
    private String message_id;
    @Column(name = "msgDetail")
    private String msgDetail;
    @Column(name = "alert")
    private String alert;
    @Column(name = "title")
    private String title;
    /**
     * userid has a setter but no getter, so through this class it is only written, never read.
     */
    @Column(name = "userid")
    private String userid;
    private String name;
    private String head_url;
    private String url;
    private String share_id;

    public int getType() {
        return type;
    }

    public int getBid_id() {
        return bid_id;
    }

    public void setBid_id(int bid_id) {
        this.bid_id = bid_id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getNotifaction_id() {
        return notifaction_id;
    }

    public void setNotifaction_id(int notifaction_id) {
        this.notifaction_id = notifaction_id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getMsgDetail() {
        return msgDetail;
    }

    public void setMsgDetail(String msgDetail) {
        this.msgDetail = msgDetail;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public String getHead_url() {
        return head_url;
    }

    public String getUrl() {
        return url;
    }

    public String getShare_id() {
        return share_id;
    }
}
