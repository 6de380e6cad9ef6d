/*
 * View contract that also receives the list of photo directories to display.
 */
package com.dalrazo.app.sales.ui.photopick.views;

import com.dalrazo.app.sales.ui.photopick.model.PhotoDirectory;

import java.util.List;

public interface PhotoView extends BaseView {
    void showDirectories(List<PhotoDirectory> directories);
}
