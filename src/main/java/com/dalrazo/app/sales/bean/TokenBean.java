/*
 * Holds login token data in public fields and does not extend BaseBean.
 */
package com.dalrazo.app.sales.bean;

import java.util.List;

public class TokenBean {
    public String token;
    public long expires;//登录失效的时间
    public String group;
    public List<HotelBean> hotel_ids;
    public String tags;
}
