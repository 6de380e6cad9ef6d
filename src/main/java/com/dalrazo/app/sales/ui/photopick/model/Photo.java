/*
 * Holds one image file path and whether that image is currently checked in the picker.
 */
package com.dalrazo.app.sales.ui.photopick.model;

public class Photo {
    private String path;
    private boolean check;

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
