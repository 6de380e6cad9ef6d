/*
 * Holds a folder's display name and a mutable list of its photos, which callers fill through
 * getPhotos.
 */
package com.dalrazo.app.sales.ui.photopick.model;

import java.util.ArrayList;
import java.util.List;

public class PhotoDirectory {
    private String name;
    private List<Photo> photos = new ArrayList<>();

    public PhotoDirectory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}
