/*
 * Saves a bitmap held in ImgCache under the given key as a full-quality JPEG in an image folder on
 * external storage, named after the current time in milliseconds. It returns the full path, or
 * null when the cache has no bitmap or the write fails. On failure, the stream is closed and the
 * partly written file is deleted.
 */
package com.dalrazo.app.sales.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 本地文件工具
 *
 *
 */
public class FileTools {

    /**
     * 保存缓存中的图片到SD卡
     *
     * @return 返回保存后的文件名，如果出现异常则返回null.
     */
    public static String saveCachedImage(Context context, String cacheKey) {
        Bitmap b = ImgCache.getBitmap(context, cacheKey);
        if (b != null) {
            String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();

            // create a folder
            File file = new File(storagePath + "/fitopia/image/");
            file.mkdirs();

            // the file
            String saveFileName = storagePath + "/fitopia/image/" + System.currentTimeMillis() + ".jpg";
            FileOutputStream fos = null;
            try {
                file = new File(saveFileName);
                // A name taken from currentTimeMillis clashes only with a file saved in the same
                // millisecond, and that older file is then replaced.
                if (file.exists()) file.delete();
                fos = new FileOutputStream(saveFileName);
                b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                return saveFileName;
            } catch (Exception e) {
                e.printStackTrace();
                // 关闭流并删除写了一半的文件
                try {
                    if (fos != null)
                        fos.close();
                } catch (Exception ignored) {
                }
                file.delete();
            }
        }
        return null;
    }
}
