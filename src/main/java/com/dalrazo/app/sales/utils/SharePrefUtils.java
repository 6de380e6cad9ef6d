/*
 * Gives static string, int and boolean access to one SharedPreferences file named after the app's
 * package. The file is opened lazily from the application instance and then cached. Every write
 * builds a new editor and commits it synchronously, returning whether the commit succeeded. Reads
 * fall back to null, 0 or false for missing keys, so a stored 0 or false looks the same as an
 * absent key.
 */
package com.dalrazo.app.sales.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrazo.app.sales.MyApplication;

/**
 * SharedPreferences工具类
 * 存储在文件系统上的XML文件，一般在/data/data/packagename/shared_prefs目录下面
 */

public class SharePrefUtils {

    private static SharedPreferences prefs;

    // 单例模式
    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            // Context.MODE_PRIVATE一般的操作模式
            String packageName = MyApplication.getInstance().getPackageName();
            prefs = MyApplication.getInstance().getSharedPreferences(packageName,
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }

    // 保存字符串值
    public static boolean putString(String key, String value) {
        // commit writes on the calling thread and returns false if the write fails.
        return getEditor().putString(key, value).commit();
    }

    // 保存Int值
    public static boolean saveInt(String key, int value) {
        return getEditor().putInt(key, value).commit();
    }

    // 保存布尔值
    public static boolean putBoolean(String key, boolean value) {
        return getEditor().putBoolean(key, value).commit();
    }

    // 通过key来取出String值
    public static String getString(String key) {
        return getPrefs().getString(key, null);
    }

    // 通过key来取出Int值
    public static int getInt(String key) {
        return getPrefs().getInt(key, 0);
    }

    // 通过key来取出Boolean值
    public static boolean getBoolean(String key) {
        return getPrefs().getBoolean(key, false);
    }

    /**
     * Removing a missing key still commits and normally reports true.
     */
    public static boolean remove(String key) {
        return getEditor().remove(key).commit();
    }

    private static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }
}
