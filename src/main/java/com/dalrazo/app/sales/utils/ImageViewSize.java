/*
 * Holds a width and height for an ImageView. These are its measured size when both come out
 * positive, otherwise the full screen size in pixels, and 0 by 0 for a null view.
 */
package com.dalrazo.app.sales.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class ImageViewSize {

    public int height;
    public int width;

    @SuppressLint("NewApi")
    public ImageViewSize(ImageView view)
    {
        if (view == null)
        {
            this.width = 0;
            this.height = 0;
        }
        else
        {
            // Passing 0 for both specs means UNSPECIFIED with no size limit, so the view reports
            // the size its content wants regardless of its parent.
            view.measure(0, 0); // 先按照原始需要显示的大小来measure

            // Fields of a new object start at 0, so these checks always take the measured values.
            if (this.width <= 0)
            {
                this.width = view.getMeasuredWidth();// 获取宽度
            }
            if (this.height <= 0)
            {
                this.height = view.getMeasuredHeight();// 获取高度
            }
            if (this.width <= 0 || this.height <= 0) // 若还是<=0，则给按照默认屏幕大小给它一个size
            {
                final Context context = view.getContext();
                final DisplayMetrics dm = context.getResources().getDisplayMetrics();
                this.width = dm.widthPixels;
                this.height = dm.heightPixels;
            }
        }
    }
}
