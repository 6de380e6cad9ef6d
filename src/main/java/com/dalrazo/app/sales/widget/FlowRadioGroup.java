package com.dalrazo.app.sales.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

public class FlowRadioGroup extends RadioGroup {
    /**
     * The padding indices follow this order: 1 is left, 2 top, 3 right, 4 bottom.
     */
    private static final int[] ANDROID_ATTRS = new int[] {
            android.R.attr.padding, android.R.attr.paddingLeft,
            android.R.attr.paddingTop, android.R.attr.paddingRight,
            android.R.attr.paddingBottom
    };

    /**
     * Each instance keeps its own padding. A group created from code only keeps zeros.
     */
    private final int[] padding = new int[ANDROID_ATTRS.length];

    /**
     * This is the uniform row height, found again on every measure pass.
     */
    private int maxChildHeight = 0;

    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes that are not set read as 0.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, ANDROID_ATTRS);
        for (int i = 0; i < padding.length; i++) {
            padding[i] = attributes.getDimensionPixelSize(i, 0);
        }
        attributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the full width, padding included, e.g. 1080 for a 1080 spec; children get
        // 1032 of it with 24 left and 24 right padding.
        int totalWidth = MeasureSpec.getSize(widthMeasureSpec);

        maxChildHeight = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // Zero specs are UNSPECIFIED, so each child reports its natural size.
                child.measure(0, 0);

                // Children must carry MarginLayoutParams or this cast throws.
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();

                int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;

                if (maxChildHeight < childHeight) {
                    maxChildHeight = childHeight;
                }
            }
        }

        // rowWidth includes the horizontal padding, as totalWidth does.
        int rowWidth = padding[1] + padding[3];
        int totalHeight = padding[2];
        for (int i = 0 ; i < childCount; ++i) {
            View child = getChildAt(i);

            // A WRAP_CONTENT child's measured width is used.
            if (child.getVisibility() != View.GONE && child.getLayoutParams().width == LayoutParams.WRAP_CONTENT) {
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                rowWidth += (child.getMeasuredWidth() + params.leftMargin + params.rightMargin);

                // The first visible child always opens the first row.
                if (totalHeight == padding[2]) {
                    totalHeight += (maxChildHeight + params.topMargin + params.bottomMargin);
                } else {
                    if (rowWidth > totalWidth) {
                        // A new row starts holding only this child. With padding 24+24, margins 0
                        // and a 200 px child, rowWidth restarts at 248.
                        rowWidth = child.getMeasuredWidth() + padding[1] + padding[3] + params.leftMargin + params.rightMargin;
                        totalHeight += (maxChildHeight + params.topMargin + params.bottomMargin);
                    }
                }
            } else if (child.getVisibility() != View.GONE && child.getLayoutParams().width == LayoutParams.MATCH_PARENT) {
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();

                totalHeight += (maxChildHeight + params.topMargin + params.bottomMargin);
                // The row is full, so the next visible child starts a new row, as in onLayout.
                rowWidth = totalWidth;
            } else if (child.getVisibility() != View.GONE) {
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                // For fixed widths the declared params.width is used instead of the measured
                // width.
                rowWidth += (params.width + params.leftMargin + params.rightMargin);
                if (totalHeight == padding[2]) {
                    totalHeight += (maxChildHeight + params.topMargin + params.bottomMargin);
                } else {
                    if (rowWidth > totalWidth) {
                        rowWidth = params.width + padding[1] + padding[3] + params.leftMargin + params.rightMargin;
                        totalHeight += (maxChildHeight + params.topMargin + params.bottomMargin);
                    }
                }
            }
        }
        setMeasuredDimension(totalWidth, totalHeight + padding[4]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();

        // This is the right edge of the content, while x starts at the left padding.
        int width = r - l;
        width -= padding[3];

        int x = padding[1];
        int y = padding[2];

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE && child.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                // x moves to this child's right edge first, and the child is then placed ending at
                // x.
                x = x + child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
                if (x > width) {
                    x = child.getMeasuredWidth() + params.leftMargin + params.rightMargin + padding[1];
                    y = y + maxChildHeight;
                }
                child.layout(x - child.getMeasuredWidth() - params.rightMargin, y + params.topMargin,
                        x, y + maxChildHeight);
            } else if (child.getVisibility() != View.GONE && child.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                // A MATCH_PARENT child drops to a new row, unless the row has no child yet.
                if (x > padding[1]) {
                    y = y + maxChildHeight;
                }

                child.layout(padding[1] + params.leftMargin, y + params.topMargin, width - params.rightMargin, y + maxChildHeight);
                // Setting x to the content's right edge makes the next visible sized child wrap
                // to a new row.
                x = width;
            } else if (child.getVisibility() != View.GONE) {
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                x = x + params.width + params.leftMargin + params.rightMargin;
                if (x > width) {
                    x = params.width + params.leftMargin + params.rightMargin + padding[1];
                    y = y + maxChildHeight;
                }
                child.layout(x - params.width - params.rightMargin, y + params.topMargin,
                        x, y + maxChildHeight);
            }
        }
    }
}
