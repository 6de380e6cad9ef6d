/*
 * Abstract base for list items that expose a big image and a checked state.
 */
package com.dalrazo.app.sales.i;

public abstract class IBigPicListItem {
    public abstract String getBig_img();

    public abstract boolean isCheck();

    public abstract void setIsCheck(boolean value);
}
