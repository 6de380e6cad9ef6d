/*
 * Collects the fields used to build a request signature: openid and unionid from the caller, plus
 * a device id, a timestamp in seconds and a fixed appid, all set when the object is created.
 */
package com.dalrazo.app.sales.bean;

import com.dalrazo.app.sales.common.AppConfig;

/**
 * 存储签名需要的字段 获取签名的必要数据
 */
public class UserSignBean {
    // 第三方登录后返回的唯一标识
    private String openid;
    // 第三方登录后返回的基础唯一标识
    private String unionid;
    // 设备id
    private String deviceid = AppConfig.getDeviceSerial();
    // 请求时间戳(秒)
    private String time = String.valueOf((int) (System.currentTimeMillis() / 1000L));
    /**
     * appid is a fixed string with no setter. deviceid and time are also fixed at construction, so
     * time reflects when the object was made: 1700000000123 ms becomes "1700000000", and a reused
     * instance keeps that value.
     */
    private String appid = "3112311";

    /**
     * Leaves openid and unionid null. openid can only be given through the other constructor,
     * because it has no setter.
     */
    public UserSignBean() {
    }

    public UserSignBean(String openid, String unionid) {
        this.openid = openid;
        this.unionid = unionid;
    }

    public String getAppid() {
        return appid;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getOpenid() {
        return openid;
    }

    public String getTime() {
        return time;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    @Override
    public String toString() {
        return "UserSignBean{" +
                "appid='" + appid + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", openid='" + openid + '\'' +
                ", time='" + time + '\'' +
                ", unionid='" + unionid + '\'' +
                '}';
    }
}
