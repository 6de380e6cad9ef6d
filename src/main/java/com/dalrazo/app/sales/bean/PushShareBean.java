/*
 * A share push stored in its own xUtils table and keyed by share_id, so each share has at most one
 * row. Every field is a @Column, so the whole object survives a save and reload. Its column set
 * matches PushOpponentBean; only the key column differs.
 */
package com.dalrazo.app.sales.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "com_dalrazo_app_sales_bean_PushShareBean")
public class PushShareBean extends PushBaseBean {

    /**
     * Primary key: a second push carrying the same share_id maps to the same key instead of a new
     * row.
     */
    @Column(name = "share_id", isId = true)
    private String share_id;
    /**
     * message_id is an ordinary column here and may repeat across rows.
     */
    @Column(name = "message_id")
    private String message_id;
    @Column(name = "notifaction_id")
    private int notifaction_id;
    @Column(name = "time")
    private long time;
    /**
     * userid can be written but not read through this class.
     */
    @Column(name = "userid")
    private String userid;
    @Column(name = "alert")
    private String alert;
    /**
     * read is an int column with a setter, so it can be updated and saved; it reads 0 until set.
     */
    @Column(name = "read")
    private int read;
    @Column(name = "title")
    private String title;
    /**
     * cdate is a long, while start_date and end_date below are plain strings.
     */
    @Column(name = "cdate")
    private long cdate;
    @Column(name = "level")
    private String level;
    /**
     * price and members are text; parse them before numeric use.
     */
    @Column(name = "price")
    private String price;
    @Column(name = "members")
    private String members;
    @Column(name = "start_date")
    private String start_date;
    @Column(name = "end_date")
    private String end_date;

    public String getShare_id() {
        return share_id;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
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

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public String getTitle() {
        return title;
    }

    public long getCdate() {
        return cdate;
    }

    public String getLevel() {
        return level;
    }

    public String getPrice() {
        return price;
    }

    public String getMembers() {
        return members;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }
}
