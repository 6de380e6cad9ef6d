/*
 * Stores bitmaps in an on-disk LRU cache and reads them back, keyed by the MD5 hex digest of a
 * caller's string such as an image url. Both public methods open the shared static cache on first
 * use and try again on later calls while it is still null, so no separate init call is needed.
 * getBitmap and putBitmap hash the key the same way, which lets a bitmap written under a url be
 * found again by that url. Each entry holds a single value at index 0.
 */
package com.dalrazo.app.sales.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片本地缓存
 */
public class ImgCache {

    /**
     * Shared by every caller; stays null while opening fails, and then reads return null and
     * writes return false.
     */
    private static DiskLruCache diskCache;
    /**
     * Resolved once, then reused for the rest of the process, so the directory choice is fixed
     * after the first open.
     */
    private static String cacheDirPath = null;

    /**
     * Opens the cache in the "bitmap" subdirectory with one value per entry. Passing versionCode
     * as the cache version makes DiskLruCache discard entries written under a different app
     * version. On IOException, diskCache stays null.
     */
    private static void initDiskCache(Context mContext) {
        try {
            // 缓存上限20MB
            diskCache = DiskLruCache.open(getCacheDirectory(mContext, "bitmap"), getAppVersion(mContext), 1, 1024 * 1024 * 20);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null context or key, when the cache can't be opened, on a miss, or when
     * the stored bytes don't decode.
     */
    public static Bitmap getBitmap(Context context, String imgKey) {
        if (context == null || imgKey == null) {
            return null;
        }
        if (diskCache == null) {
            initDiskCache(context);
        }
        if (diskCache == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // Hashing here gives the same key that putBitmap wrote under.
            imgKey = hashKey(imgKey);
            DiskLruCache.Snapshot cacheSnapshot = diskCache.get(imgKey);
            if (cacheSnapshot != null) {
                InputStream in = cacheSnapshot.getInputStream(0);//filename应该使用同一个KEY生成
                bitmap = BitmapFactory.decodeStream(in);
                cacheSnapshot.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns true whenever the disk cache is open and no IOException occurs, including when no
     * editor was obtained or when compression failed and the edit was aborted.
     */
    public static boolean putBitmap(Context context, String imgKey, Bitmap bitmap) {
        if (diskCache == null) {
            initDiskCache(context);
        }
        if (diskCache == null) {
            return false;
        }
        imgKey = hashKey(imgKey);
        try {
            // DiskLruCache returns no editor while another edit for the same key is open; nothing
            // is written then.
            DiskLruCache.Editor editor = diskCache.edit(imgKey);
            if (editor != null) {
                OutputStream out = editor.newOutputStream(0);
                // JPEG at quality 100, so any transparency in the bitmap is not kept.
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                // Closing the stream before commit or abort ends the write; a failed compress is
                // aborted so no partial entry is kept.
                out.close();
                if (compressed) {
                    editor.commit();
                } else {
                    editor.abort();
                }
            }
            // Writes buffered journal changes to the file system.
            diskCache.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获得缓存目录
     */
    private static File getCacheDirectory(Context context, String fileName) {
        // Prefers the external app cache when storage is mounted, else the internal cache, e.g.
        // "<cacheDir>/bitmap/".
        if (cacheDirPath == null) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File cacheDir = context.getExternalCacheDir();
                if (cacheDir != null)
                    cacheDirPath = cacheDir.getPath() + File.separator
                            + fileName + File.separator;
            }
            if (cacheDirPath == null) {
                File cacheDir = context.getCacheDir();
                if (cacheDir != null && cacheDir.exists()) {
                    cacheDirPath = cacheDir.getPath() + File.separator
                            + fileName + File.separator;
                }
            }
            File dir = new File(cacheDirPath);
            if (!dir.exists())
                dir.mkdirs();
        }
        return new File(cacheDirPath);
    }

    /**
     * 获取应用程序版本号
     */
    private static int getAppVersion(Context context) {
        // Returns the installed versionCode, or 1 if the package lookup fails.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * 使用MD5算法对传入的key进行摘要并返回。
     */
    private static String hashKey(String key) {
        String cacheKey;
        try {
            // MD5 yields 16 bytes, so the key becomes 32 lowercase hex characters whatever the
            // input length.
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            // Falls back to the decimal String hashCode, e.g. "-12345"; distinct keys can then
            // share one entry.
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a negative byte into 0–255, e.g. (byte)-1 gives "ff" rather
            // than "ffffffff".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            // Pads one-digit values, e.g. 0x0A gives "a" and is written "0a", so each byte takes
            // two characters.
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
