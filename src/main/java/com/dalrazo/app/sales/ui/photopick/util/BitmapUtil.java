/*
 * Tells whether a file can't be read as an image by decoding only its header, not its pixels.
 */
package com.dalrazo.app.sales.ui.photopick.util;

import android.graphics.BitmapFactory;

public class BitmapUtil {
    public static boolean isBadImage(String file) {
        BitmapFactory.Options options = null;
        if (options == null)
            options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        // With inJustDecodeBounds set, no pixel memory is allocated, and a file that fails to
        // decode leaves outWidth and outHeight at -1.
        return options.mCancel || options.outWidth == -1
                || options.outHeight == -1;
    }
}
