/*
 * Holds a user's profile as a BaseBean with a getter and setter for each field and a toString that
 * includes every field. Values pass through unchanged, including null. userid and is_tags are
 * ints, hotel_names is a list of HotelItemBean, and everything else is text.
 */
package com.dalrazo.app.sales.bean;

import java.util.List;

/**
 * 用户信息类
 */

public class UserInfoBean extends BaseBean {

    private String name;
    /**
     * userid defaults to 0 when it is never set, so a 0 cannot be told apart from a missing id.
     */
    private int userid;
    private String user_head_url;
    private String city;
    private String company;
    /**
     * mobile and phone are separate fields; setting one leaves the other unchanged.
     */
    private String mobile;
    private String phone;
    private String position;
    private String email;
    /**
     * The two card image URLs are independent fields, and nothing requires both to be set
     * together.
     */
    private String user_idcard_url1;
    private String user_idcard_url2;
    private String card;
    /**
     * push_tags holds text while is_tags is an int kept beside it. Neither setter updates the
     * other, so callers must keep the two consistent.
     */
    private String push_tags;
    private int is_tags;
    /**
     * The setter keeps the given list and the getter returns that same reference, so changes to
     * the list show in this object.
     */
    private List<HotelItemBean> hotel_names;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUser_head_url() {
        return user_head_url;
    }

    public void setUser_head_url(String user_head_url) {
        this.user_head_url = user_head_url;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUser_idcard_url1() {
        return user_idcard_url1;
    }

    public void setUser_idcard_url1(String user_idcard_url1) {
        this.user_idcard_url1 = user_idcard_url1;
    }

    public String getUser_idcard_url2() {
        return user_idcard_url2;
    }

    public void setUser_idcard_url2(String user_idcard_url2) {
        this.user_idcard_url2 = user_idcard_url2;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getPush_tags() {
        return push_tags;
    }

    public void setPush_tags(String push_tags) {
        this.push_tags = push_tags;
    }

    public int getIs_tags() {
        return is_tags;
    }

    public void setIs_tags(int is_tags) {
        this.is_tags = is_tags;
    }

    public List<HotelItemBean> getHotel_names() {
        return hotel_names;
    }

    public void setHotel_names(List<HotelItemBean> hotel_names) {
        this.hotel_names = hotel_names;
    }

    @Override
    public String toString() {
        // The result includes the mobile, phone, email and card URL values as they are, so any
        // place that logs it records them. hotel_names prints through List.toString, which calls
        // toString on each HotelItemBean.
        return "UserInfoBean{" +
                "name='" + name + '\'' +
                ", userid=" + userid +
                ", user_head_url='" + user_head_url + '\'' +
                ", city='" + city + '\'' +
                ", company='" + company + '\'' +
                ", mobile='" + mobile + '\'' +
                ", phone='" + phone + '\'' +
                ", position='" + position + '\'' +
                ", email='" + email + '\'' +
                ", user_idcard_url1='" + user_idcard_url1 + '\'' +
                ", user_idcard_url2='" + user_idcard_url2 + '\'' +
                ", card='" + card + '\'' +
                ", push_tags='" + push_tags + '\'' +
                ", is_tags=" + is_tags +
                ", hotel_names=" + hotel_names +
                '}';
    }
}
