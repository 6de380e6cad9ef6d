/*
 * Holds a set of price values and a type array as a plain data object extending BaseBean, with a
 * getter and setter for each field and a toString for logging. The nine price fields are kept as
 * Strings, so nothing here parses, validates or compares them. Callers that need numbers must
 * convert them and handle null or non-numeric text themselves.
 */
package com.dalrazo.app.sales.bean;

import java.util.Arrays;

public class LowPriceBean extends BaseBean {

    /**
     * Each price field starts as null and stays null until its setter runs; no setter trims or
     * checks its argument.
     */
    private String conf_price_half;
    private String conf_price_all;
    private String food_price_1;
    private String food_price_2;
    private String food_price_3;
    private String food_price_4;
    private String room_price_1;
    private String room_price_2;
    private String room_price_3;
    /**
     * This is the only non-String field. The setter keeps the caller's array itself and the getter
     * returns that same array, so changes made through either reference show in this object.
     */
    private int[] type;

    public int[] getType() {
        return type;
    }

    public void setType(int[] type) {
        this.type = type;
    }

    public String getConf_price_half() {
        return conf_price_half;
    }

    public void setConf_price_half(String conf_price_half) {
        this.conf_price_half = conf_price_half;
    }

    public String getConf_price_all() {
        return conf_price_all;
    }

    public void setConf_price_all(String conf_price_all) {
        this.conf_price_all = conf_price_all;
    }

    public String getFood_price_1() {
        return food_price_1;
    }

    public void setFood_price_1(String food_price_1) {
        this.food_price_1 = food_price_1;
    }

    public String getFood_price_2() {
        return food_price_2;
    }

    public void setFood_price_2(String food_price_2) {
        this.food_price_2 = food_price_2;
    }

    public String getFood_price_3() {
        return food_price_3;
    }

    public void setFood_price_3(String food_price_3) {
        this.food_price_3 = food_price_3;
    }

    public String getFood_price_4() {
        return food_price_4;
    }

    public void setFood_price_4(String food_price_4) {
        this.food_price_4 = food_price_4;
    }

    public String getRoom_price_1() {
        return room_price_1;
    }

    public void setRoom_price_1(String room_price_1) {
        this.room_price_1 = room_price_1;
    }

    public String getRoom_price_2() {
        return room_price_2;
    }

    public void setRoom_price_2(String room_price_2) {
        this.room_price_2 = room_price_2;
    }

    public String getRoom_price_3() {
        return room_price_3;
    }

    public void setRoom_price_3(String room_price_3) {
        this.room_price_3 = room_price_3;
    }

    @Override
    public String toString() {
        // Arrays.toString renders type as its elements, so {1, 3} becomes "[1, 3]" and a null
        // array becomes "null". A null price field prints as 'null' inside its quotes.
        return "LowPriceBean{" +
                "conf_price_half='" + conf_price_half + '\'' +
                ", conf_price_all='" + conf_price_all + '\'' +
                ", food_price_1='" + food_price_1 + '\'' +
                ", food_price_2='" + food_price_2 + '\'' +
                ", food_price_3='" + food_price_3 + '\'' +
                ", food_price_4='" + food_price_4 + '\'' +
                ", room_price_1='" + room_price_1 + '\'' +
                ", room_price_2='" + room_price_2 + '\'' +
                ", room_price_3='" + room_price_3 + '\'' +
                ", type=" + Arrays.toString(type) +
                '}';
    }
}
