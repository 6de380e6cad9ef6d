/*
 * Resolves a named subdirectory for cache files, preferring the app's external cache directory
 * while external storage is mounted and falling back to the internal cache. It creates the
 * directory if needed and returns its path with a trailing separator; for example, dir "img" gives
 * the cache path followed by "/img/".
 */
package com.dalrazo.app.sales.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 程序缓存目录判断
 */
public class StorageUtils {
    // 获取cache的dir
    public static File getCacheFile(Context context, String dir) {
        String cachePath = getCacheDirPath(context, dir);
        return new File(cachePath);
    }

    // 获取cache的dir路径,  File.separator = "/",  for UNIX systems, the value of this field is '/'; for Windows systems it is '\\'
    public static String getCacheDirPath(Context context, String dir) {
        String cachePath = null;
        // 由于SDCard不是无论什么时候都可以读写/保存文件，需要进行简单的状态判断
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // 获取SDCard上的cache目录所在地, 通常该方法返回的地址为/storage/emulated/0/Android/data/我们应用程序的名字/cache这样一个路径
            File file = context.getExternalCacheDir();
            if (file != null) {
                cachePath = file.getPath() + File.separator + dir + File.separator;
            }
        }
        if (cachePath == null) {
            // 获取系统的缓存文件夹
            File file = context.getCacheDir();
            // The internal cache is used only when it already exists.
            if (file != null && file.exists()) {
                cachePath = file.getPath() + File.separator + dir + File.separator;
            }
        }
        File file = new File(cachePath);
        if (!file.exists()) {
            // mkdirs also creates any missing parent directories; its boolean result is not
            // checked.
            file.mkdirs();
        }
        return cachePath;
    }
}
