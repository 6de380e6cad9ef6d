/*
 * A push message detail as a plain bean with no table mapping. It holds a name, a head_url,
 * content text, a notifaction_id, a read marker and a long time, each with a getter and a setter.
 */
package com.dalrazo.app.sales.bean;

public class PushMsgDetailBean extends BaseBean {

    private String name;
    private String head_url;
    private String content;
    private int notifaction_id;
    /**
     * read is an int, not a boolean, and stays 0 until set.
     */
    private int read;
    private long time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNotifaction_id() {
        return notifaction_id;
    }

    public void setNotifaction_id(int notifaction_id) {
        this.notifaction_id = notifaction_id;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
