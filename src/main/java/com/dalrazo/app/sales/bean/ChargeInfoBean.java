/*
 * Read-only pair of an introduce text and a user mobile number, both strings.
 */
package com.dalrazo.app.sales.bean;

public class ChargeInfoBean extends BaseBean {

    private String introduce;
    private String user_mobile;

    public String getIntroduce() {
        return introduce;
    }

    public String getUser_mobile() {
        return user_mobile;
    }
}
