/*
 * Wraps one image url string that can be read and replaced.
 */
package com.dalrazo.app.sales.bean;

public class StringImgBean extends BaseBean {

    private String img_url;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
