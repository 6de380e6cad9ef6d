/*
 * Holds one bid record, with most values as plain strings and a few flags as ints. Numeric-looking
 * values such as price, members and bid_count are kept as String, so they carry whatever text they
 * were given and must be parsed before any arithmetic. The int fields default to 0 when absent,
 * and the strings and progress_arr default to null. Several fields have getters only, among them
 * user_hotel_name, custom_name, comments, protocol_detail, recommend_tag, isthird, isbutton and
 * button_info, so nothing in this class changes them after the object is filled.
 */
package com.dalrazo.app.sales.bean;

import java.util.List;

public class BidItemBean extends BaseBean {

    /**
     * A String id kept apart from the int bid_id below; the two are separate values and neither is
     * derived from the other.
     */
    private String id;
    private int bid_id;
    /**
     * bid_status is an int while bid_state and status_desc are strings; the class keeps all three
     * independent, so setting one does not update the others.
     */
    private int bid_status;
    private String bid_state;
    private String status_desc;
    private String user_hotel_name;
    private String company_name;
    private String city;
    private String level;
    private String alias_name;
    private String custom_name;
    private String headimgurl;
    /**
     * cdate and the start and end date and time pairs are plain strings; the class does no date
     * parsing and does not check that the end comes after the start.
     */
    private String cdate;
    /**
     * price, members and bid_count are String, so parse them before comparing, because text order
     * differs from number order: "90" sorts after "100".
     */
    private String price;
    private String members;
    private String start_date;
    private String start_time;
    private String end_date;
    private String end_time;
    private String address;
    private String require_item;
    private String comments;
    private String protocol_detail;
    private String bid_count;
    /**
     * flag, issee, recommend_tag, isthird and isbutton are ints that read 0 when unset; only flag
     * and issee have setters.
     */
    private int flag;
    private int issee;
    private String campaign_type;
    private int recommend_tag;
    private int isthird;
    private int isbutton;
    private String button_info;
    /**
     * share_mobile and mobile are separate numbers, each with its own setter.
     */
    private String share_mobile;
    private String mobile;
    /**
     * Null, not empty, when no progress entries were filled, so check for null before iterating.
     */
    private List<BidProgressBean> progress_arr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getBid_id() {
        return bid_id;
    }

    public void setBid_id(int bid_id) {
        this.bid_id = bid_id;
    }

    public int getBid_status() {
        return bid_status;
    }

    public void setBid_status(int bid_status) {
        this.bid_status = bid_status;
    }

    public String getBid_state() {
        return bid_state;
    }

    public void setBid_state(String bid_state) {
        this.bid_state = bid_state;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public void setStatus_desc(String status_desc) {
        this.status_desc = status_desc;
    }

    public String getUser_hotel_name() {
        return user_hotel_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getAlias_name() {
        return alias_name;
    }

    public void setAlias_name(String alias_name) {
        this.alias_name = alias_name;
    }

    public String getCustom_name() {
        return custom_name;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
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

    public String getComments() {
        return comments;
    }

    public String getProtocol_detail() {
        return protocol_detail;
    }

    public String getBid_count() {
        return bid_count;
    }

    public void setBid_count(String bid_count) {
        this.bid_count = bid_count;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getIssee() {
        return issee;
    }

    public void setIssee(int issee) {
        this.issee = issee;
    }

    public String getCampaign_type() {
        return campaign_type;
    }

    public void setCampaign_type(String campaign_type) {
        this.campaign_type = campaign_type;
    }

    public int getRecommend_tag() {
        return recommend_tag;
    }

    public int getIsthird() {
        return isthird;
    }

    public int getIsbutton() {
        return isbutton;
    }

    public String getButton_info() {
        return button_info;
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

    public List<BidProgressBean> getProgress_arr() {
        return progress_arr;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * getProgress_arr.
     */
    public void setProgress_arr(List<BidProgressBean> progress_arr) {
        this.progress_arr = progress_arr;
    }
}
