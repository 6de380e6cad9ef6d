/*
 * Minimal view contract that lets a presenter hand over a text message to display.
 */
package com.dalrazo.app.sales.ui.photopick.views;

public interface BaseView {
    void showMessage(String message);
}
