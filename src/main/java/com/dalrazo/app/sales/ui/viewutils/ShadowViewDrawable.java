/*
 * Draws a filled rounded rectangle whose paint casts the shadow described by a ShadowProperty. The
 * rectangle is inset from the bounds so the shadow fits inside them. The inset is read from the
 * property once, in the constructor, and the rectangle is rebuilt whenever non-empty bounds
 * arrive.
 */
package com.dalrazo.app.sales.ui.viewutils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ShadowViewDrawable extends Drawable {
    private int inset;
    private Paint paint;
    private ShadowProperty property;
    private RectF bounds = new RectF();
    private int width;
    private int height;
    private RectF drawRect;
    private float cornerX;
    private float cornerY;

    public ShadowViewDrawable(ShadowProperty property, int color, float cornerX, float cornerY) {
        this.property = property;
        // This is read only once, so later changes to the property do not move the rectangle. The
        // shadow layer below is also set from the property only here.
        inset = this.property.getTotalPadding();
        this.cornerX = cornerX;
        this.cornerY = cornerY;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // On many Android versions a shadow layer on a shape is drawn only under software
        // rendering, and the helper switches its view to a software layer for that reason.
        paint.setShadowLayer(property.getRadius(), property.getOffsetX(), property.getOffsetY(), property.getColor());

        drawRect = new RectF();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Empty bounds are ignored, and the previous rectangle is kept. For 200 by 100 bounds and
        // an inset of 14, the rectangle becomes 14,14 to 186,86, measured from 0,0.
        if (bounds.right - bounds.left > 0 && bounds.bottom - bounds.top > 0) {
            this.bounds.left = bounds.left;
            this.bounds.right = bounds.right;
            this.bounds.top = bounds.top;
            this.bounds.bottom = bounds.bottom;
            width = (int) (this.bounds.right - this.bounds.left);
            height = (int) (this.bounds.bottom - this.bounds.top);
            drawRect = new RectF(inset, inset, width - inset, height - inset);
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(drawRect, cornerX, cornerY, paint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
