/*
 * Content for a share: title, text, image and url, all strings with getters and setters, so a
 * caller builds it field by field and any unset field stays null.
 */
package com.dalrazo.app.sales.bean;

public class WeiXinShareBean extends BaseBean {

    private String title;
    private String text;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
