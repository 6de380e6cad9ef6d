/*
 * Describes one shared item as a BaseBean with a getter and setter for each field and a toString
 * that covers them all. share_status and issee are ints and progress_arr is a list of
 * BidProgressBean; every other value is a String. Prices, counts, dates and time codes therefore
 * arrive and leave as text, and any arithmetic or comparison happens in callers. Getters and
 * setters pass values through unchanged, including null.
 */
package com.dalrazo.app.sales.bean;

import java.util.List;

/**
 * 分享Item数据类
 */
public class ShareItemBean extends BaseBean {
    private String share_id;//分享ID
    /**
     * price, members and bid_count are Strings here, while PubCaseBean keeps its price and members
     * as ints. Moving values between the two needs a conversion, and that conversion can fail on
     * non-numeric text.
     */
    private String price;//预算
    private String start_date;//会议时间(开始)  日期
    /**
     * The time codes are Strings beside their dates, unlike PubCaseBean, where start_time and
     * end_time are ints.
     */
    private String start_time;//时间代码
    private String end_date;//时间(结束)  日期
    private String end_time;//时间代码
    private String company_name;//公司名
    private String cdate;//发布时间
    private String members;//预计会议人数
    private String address;//会议地点,如果不选酒店
    private String require_item;//其他要求
    private String bid_count;//申请数量
    private String comment;//商机内容

    private String campaign_type;//商机类型

    /**
     * share_status, share_state and share_state_title are three separate fields, one int and two
     * Strings. No method here keeps them in step, so each must be set on its own.
     */
    private int share_status;//分享状态
    private String share_state;
    private String suid_name;//分享人名字
    private String alias_name;//别名
    private String share_mobile;//分享人电话
    /**
     * share_mobile and mobile are distinct fields with separate accessors; setting one does not
     * touch the other.
     */
    private String mobile;//用户(发布人属于)电话
    private String headimgurl;//头像
    private String level;
    private String city;
    /**
     * An unset issee keeps Java's default of 0, so an item built without it reads as not yet seen.
     */
    private int issee;//我是否查看过(0未看,1看过)

    private String share_state_title;//分享状态描述
    /**
     * The list is held by reference. setProgress_arr does not copy it and getProgress_arr returns
     * the same list, so adding to the returned list changes this item.
     */
    private List<BidProgressBean> progress_arr;//分享的商机进度

    public String getShare_id() {
        return share_id;
    }

    public void setShare_id(String share_id) {
        this.share_id = share_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRequire_item() {
        return require_item;
    }

    public void setRequire_item(String require_item) {
        this.require_item = require_item;
    }

    public String getBid_count() {
        return bid_count;
    }

    public void setBid_count(String bid_count) {
        this.bid_count = bid_count;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCampaign_type() {
        return campaign_type;
    }

    public void setCampaign_type(String campaign_type) {
        this.campaign_type = campaign_type;
    }

    /**
     * Returns the raw int; callers compare it with 0 or 1 themselves.
     */
    public int getIssee() {
        return issee;
    }

    public void setIssee(int issee) {
        this.issee = issee;
    }

    public String getShare_state_title() {
        return share_state_title;
    }

    public void setShare_state_title(String share_state_title) {
        this.share_state_title = share_state_title;
    }

    public int getShare_status() {
        return share_status;
    }

    public void setShare_status(int share_status) {
        this.share_status = share_status;
    }

    public String getShare_state() {
        return share_state;
    }

    public void setShare_state(String share_state) {
        this.share_state = share_state;
    }

    public String getSuid_name() {
        return suid_name;
    }

    public void setSuid_name(String suid_name) {
        this.suid_name = suid_name;
    }

    public String getAlias_name() {
        return alias_name;
    }

    public void setAlias_name(String alias_name) {
        this.alias_name = alias_name;
    }

    public String getShare_mobile() {
        return share_mobile;
    }

    public void setShare_mobile(String share_mobile) {
        this.share_mobile = share_mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public List<BidProgressBean> getProgress_arr() {
        return progress_arr;
    }

    public void setProgress_arr(List<BidProgressBean> progress_arr) {
        this.progress_arr = progress_arr;
    }

    @Override
    public String toString() {
        // share_state_title is printed without the quotes that surround the other String values.
        // progress_arr prints through List.toString, which calls toString on each BidProgressBean,
        // so two entries give "[a, b]" with each element's own text, and a null list prints as
        // null.
        return "ShareItemBean{" +
                "share_id='" + share_id + '\'' +
                ", price='" + price + '\'' +
                ", start_date='" + start_date + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_date='" + end_date + '\'' +
                ", end_time='" + end_time + '\'' +
                ", company_name='" + company_name + '\'' +
                ", cdate='" + cdate + '\'' +
                ", members='" + members + '\'' +
                ", address='" + address + '\'' +
                ", require_item='" + require_item + '\'' +
                ", bid_count='" + bid_count + '\'' +
                ", comment='" + comment + '\'' +
                ", campaign_type='" + campaign_type + '\'' +
                ", share_status=" + share_status +
                ", share_state='" + share_state + '\'' +
                ", suid_name='" + suid_name + '\'' +
                ", alias_name='" + alias_name + '\'' +
                ", share_mobile='" + share_mobile + '\'' +
                ", mobile='" + mobile + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", level='" + level + '\'' +
                ", city='" + city + '\'' +
                ", issee=" + issee +
                ", share_state_title=" + share_state_title +
                ", progress_arr=" + progress_arr +
                '}';
    }
}
