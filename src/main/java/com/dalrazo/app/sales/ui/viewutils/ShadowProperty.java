/*
 * Holds a shadow's color, blur radius and offsets, with setters that return the object for
 * chaining, and derives how much space the shadow needs around a view.
 */
package com.dalrazo.app.sales.ui.viewutils;

import java.io.Serializable;

public class ShadowProperty implements Serializable {
    private int color;
    private int radius;
    private int offsetX;
    private int offsetY;

    public ShadowProperty() {
    }

    public int getTotalPadding() {
        return getPadding() * 2;
    }

    public int getPadding() {
        // With no radius no space is needed. Otherwise the padding is the larger offset plus the
        // radius, so radius 4 with offsets 0 and 3 gives 7, and getTotalPadding gives 14.
        return radius <= 0 ? 0 : Math.max(offsetX, offsetY) + radius;
    }


    public int getColor() {
        return color;
    }

    public ShadowProperty setColor(int color) {
        this.color = color;
        return this;
    }

    public int getRadius() {
        return radius;
    }

    public ShadowProperty setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public ShadowProperty setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }
}
