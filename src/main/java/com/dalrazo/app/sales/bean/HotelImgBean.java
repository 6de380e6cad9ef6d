/*
 * An image entry holding an id, a thumbnail url and a big image url, plus an isCheck flag for
 * selection. It supplies the IBigPicListItem accessors for the big image and the check state.
 */
package com.dalrazo.app.sales.bean;

import com.dalrazo.app.sales.i.IBigPicListItem;

public class HotelImgBean extends IBigPicListItem {

    private String id;
    private String url;
    private String big_img;
    /**
     * Starts false; setIsCheck is its only writer in this class.
     */
    private boolean isCheck;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String getBig_img() {
        return big_img;
    }

    @Override
    public boolean isCheck() {
        return isCheck;
    }

    @Override
    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
