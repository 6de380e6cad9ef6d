/*
 * Gives a view a shadowed background. It pads the view by the shadow's total padding and builds a
 * ShadowViewDrawable in the normal color. When the pressed color differs, it also builds a pressed
 * drawable and combines the two in a StateListDrawable. Each drawable takes its bounds from a
 * global layout listener that runs once, because the view's measured size is not known yet when
 * the helper runs. create is the only entry point, and it passes white for both colors and zero
 * corner radii.
 */
package com.dalrazo.app.sales.ui.viewutils;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class ShadowViewHelper {
    ShadowViewDrawable normalDrawable;
    ShadowViewDrawable pressedDrawable;
    private StateListDrawable stateDrawable;
    private ShadowProperty property;
    View view;

    private int normalColor;
    private int pressedColor;
    private float cornerX;
    private float cornerY;

    public static ShadowViewHelper create(ShadowProperty sp, View view) {
        return new ShadowViewHelper(sp, view, Color.WHITE, Color.WHITE, 0, 0);
    }

    private ShadowViewHelper(ShadowProperty sp, View view, int normalColor, int pressedColor, float cornerX, float cornerY) {
        property = sp;
        this.view = view;

        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
        this.cornerX = cornerX;
        this.cornerY = cornerY;

        // The pressed drawable and the state list are built only when the two colors differ.
        applyShadow(this.normalColor == this.pressedColor ? false : true);
    }

    private void applyShadow(boolean hasPressed) {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // The paint's shadow layer needs software rendering, so from here on the whole view is
            // drawn in software.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        int padding = property.getTotalPadding();
        // The padding grows by the same amount that the drawable insets its rectangle, so the
        // view's content lines up with the drawn shape. Radius 4 and offset 3 add 14 pixels on
        // each side.
        view.setPadding(view.getPaddingLeft() + padding, view.getPaddingTop() + padding, view.getPaddingRight() + padding, view.getPaddingBottom() + padding);


        normalDrawable = new ShadowViewDrawable(property, normalColor, cornerX, cornerY);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // Bounds are taken from the measured size at the first layout. The listener then
                // removes itself, so later size changes do not update them.
                normalDrawable.setBounds(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                // before api 16 OnGlobalLayoutListener
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    // removeOnGlobalLayoutListener exists only from API 16, so older versions use
                    // the deprecated name.
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        if (hasPressed) {
            pressedDrawable = new ShadowViewDrawable(property, pressedColor, cornerX, cornerY);
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    pressedDrawable.setBounds(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });


            stateDrawable = new StateListDrawable();
            // The pressed entry is added first because a StateListDrawable uses the first entry
            // that matches, and the empty state set matches any state.
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            stateDrawable.addState(new int[]{}, normalDrawable);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            if (stateDrawable != null) {
                // setBackground exists only from API 16, so older versions use
                // setBackgroundDrawable.
                view.setBackgroundDrawable(stateDrawable);
            } else {
                view.setBackgroundDrawable(normalDrawable);
            }
        } else {
            if (stateDrawable != null) {
                view.setBackground(stateDrawable);
            } else {
                view.setBackground(normalDrawable);
            }
        }
    }
}
