/*
 * Carries the details of a published case as public fields that callers read and write directly,
 * with no accessors or checks, and a toString that lists every field.
 */
package com.dalrazo.app.sales.bean;

/**
 * 发布商机类
 */
public class PubCaseBean extends BaseBean {
    public String username;//联系人
    public String mobile;//联系电话
    public int sex;//联系人性别
    public String company_name;//公司名
    public int city;//城市代码
    public String start_date;//预约时间(开始 日期)
    /**
     * The time is stored as an int code beside a String date, whereas ShareItemBean keeps both its
     * dates and its time codes as Strings.
     */
    public int start_time;//时间代码
    public String end_date;//时间(结束)  日期
    public int end_time;//时间代码
    public int members;//预计会议人数
    public String level;//指定接待酒店星级
    public int price;//预算

    public String require_item;//其他要求
    public String comment;//商机备注

    /**
     * accept and the other int fields default to 0 when never assigned, so a 0 cannot be told
     * apart from an unset value.
     */
    public int accept;//是否允许修改接待酒店
    public String address;//会议地点,如果不选酒店

    @Override
    public String toString() {
        return "PubCaseBean{" +
                "username='" + username + '\'' +
                ", mobile='" + mobile + '\'' +
                ", sex=" + sex +
                ", company_name='" + company_name + '\'' +
                ", city=" + city +
                ", start_date='" + start_date + '\'' +
                ", start_time=" + start_time +
                ", end_dat='" + end_date + '\'' +
                ", end_time=" + end_time +
                ", members=" + members +
                ", level='" + level + '\'' +
                ", price=" + price +
                ", require_item='" + require_item + '\'' +
                ", comments='" + comment + '\'' +
                ", accept=" + accept +
                ", address='" + address + '\'' +
                '}';
    }
}
