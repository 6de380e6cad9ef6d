/*
 * One carousel slide: an image url, an int type that is 0 when unset, and a second url.
 */
package com.dalrazo.app.sales.bean;

public class ShareCarouselImgBean extends BaseBean {

    private String img_url;
    private int type;
    private String url;

    public String getImg_url() {
        return img_url;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
