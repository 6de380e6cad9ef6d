/*
 * Holds push-setting filters as a BaseBean with getters, setters and a toString. star and the min
 * and max bounds for price and members are Strings, while dem and time are ints.
 */
package com.dalrazo.app.sales.bean;

public class PushSettingBean extends BaseBean {

    private String star;
    private int dem;
    private int time;
    /**
     * Each min and max pair is two separate Strings. Nothing here checks that either value is
     * numeric or that min does not exceed max.
     */
    private String minprice;
    private String maxprice;
    private String minmembers;
    private String maxmembers;

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public int getDem() {
        return dem;
    }

    public void setDem(int dem) {
        this.dem = dem;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getMinprice() {
        return minprice;
    }

    public void setMinprice(String minprice) {
        this.minprice = minprice;
    }

    public String getMaxprice() {
        return maxprice;
    }

    public void setMaxprice(String maxprice) {
        this.maxprice = maxprice;
    }

    public String getMinmembers() {
        return minmembers;
    }

    public void setMinmembers(String minmembers) {
        this.minmembers = minmembers;
    }

    public String getMaxmembers() {
        return maxmembers;
    }

    public void setMaxmembers(String maxmembers) {
        this.maxmembers = maxmembers;
    }

    @Override
    public String toString() {
        // Every value is wrapped in quotes, the ints included, so a dem of 2 prints as dem='2'.
        // The labels use camel case, such as minPrice, rather than the field names.
        return "PushSettingBean{" +
                "star='" + star + '\'' +
                ", dem='" + dem + '\'' +
                ", time='" + time + '\'' +
                ", minPrice='" + minprice + '\'' +
                ", maxPrice='" + maxprice + '\'' +
                ", minMembers='" + minmembers + '\'' +
                ", maxMembers='" + maxmembers + '\'' +
                '}';
    }
}
