/*
 * Loads the asset font/ltxh.ttf once into a shared static field and returns it. A null context
 * gives null, and a failed load leaves the field null so that the next call tries again.
 */
package com.dalrazo.app.sales.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

public class FontUtils {

    public static Typeface cachedTypeface = null;

    public static Typeface loadTypeface(Context context) {
        if (null == context) {
            Log.wtf("TAG", "context must not be null");
            return null;
        }
        if (null == cachedTypeface) {
            try {
                cachedTypeface = Typeface.createFromAsset(context.getAssets(), "font/ltxh.ttf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedTypeface;
    }

}
