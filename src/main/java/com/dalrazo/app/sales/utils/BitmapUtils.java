/*
 * Helpers for decoding image files at reduced size and for getting a Bitmap from a Drawable.
 * decodeSampledBitmap reads only the image bounds first, then asks calculateInSampleSize for a
 * whole-number divisor that makes the image fit the given maxima. It then decodes the file for
 * real with that divisor and can delete the file afterwards.
 */
package com.dalrazo.app.sales.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SquaringDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapUtils {

    public static Bitmap decodeSampledBitmap(String filepath, int maxWidth, int maxHeight, boolean delete) {
        FileInputStream fileStream = null;
        Bitmap bmp = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;   // 只取得图片尺寸
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;// 可更明显减少图片耗用的内存

        // In bounds-only mode, decodeFile fills outWidth and outHeight in opts and returns no
        // pixels, so bmp holds a result only if the second decode succeeds.
        bmp = BitmapFactory.decodeFile(filepath, opts);

        opts.inJustDecodeBounds = false;  // 读出图片
        opts.inSampleSize = calculateInSampleSize(opts, maxWidth, maxHeight);
        File cacheFile = new File(filepath);
        try {
            if (cacheFile != null && cacheFile.exists()) {
                fileStream = new FileInputStream(cacheFile);
                bmp = BitmapFactory.decodeStream(fileStream, null, opts);
                // The file is deleted after any decode that did not throw, including one that
                // returned null.
                if (delete) cacheFile.delete();
            }
        } catch (IOException ie) {
            ie.printStackTrace();
        } catch (Throwable t) {
            // 其他异常时返回已有的结果
        } finally {
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }
        }
        return bmp;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null) {
            // Only these two Drawable kinds yield a bitmap. Any other drawable, or a
            // SquaringDrawable without a positive intrinsic size, returns null.
            if (drawable instanceof SquaringDrawable) {
                if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                    // Drawables that are not opaque get ARGB_8888 to keep their alpha channel;
                    // opaque ones use the smaller RGB_565.
                    Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
                            Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(), config);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                }
            } else if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                if (bd.getBitmap() != null) bitmap = bd.getBitmap();
            }
        }
        return bitmap;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth,
                                            int maxHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // The divisor grows by one, not by powers of two, until both integer quotients fit. For a
        // 4000x3000 image with maxima 1080x1920, divisors 1, 2 and 3 leave the width above 1080
        // (4000, 2000, 1333). At 4 the size is 1000x750, so the method returns 4.
        while (width / (inSampleSize) > maxWidth || height / inSampleSize > maxHeight) {
            inSampleSize++;
        }
        return inSampleSize;
    }

}
