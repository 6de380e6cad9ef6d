/*
 * Caches device and app facts in static fields so callers can read them anywhere through the
 * application instance. The display size and density getters call loadDisplayMetrics while their
 * field is still zero, and the version getters ask the package manager while theirs is unset, so
 * each value is fetched once and then reused. OS version, model and serial are read from Build on
 * every call, and meta-data is looked up fresh each time.
 */
package com.dalrazo.app.sales.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.dalrazo.app.sales.MyApplication;

/**
 * app的配置
 */
public class AppConfig {
    /**
     * Zero here means not loaded yet; loadDisplayMetrics fills all five display fields together.
     */
    private static int screenWidth;
    private static int screenHeight;
    private static float density;
    private static int dpWidth;
    private static int dpHeight;
    /**
     * A null name or a code of zero or less means the package info has not been read yet.
     */
    private static String appVersionName;
    private static int appVersionCode;

    /**
     * 加载显示相关的参数
     */
    public static void loadDisplayMetrics() {
        DisplayMetrics metrics = MyApplication.getInstance().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
        // Dp sizes are pixels divided by density, then truncated: 1080 px at density 2.75 is
        // 392.7, stored as 392.
        dpWidth = (int) (screenWidth / density);
        dpHeight = (int) (screenHeight / density);
    }

    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度
     */
    public static int getScreenWidth() {
        if (screenWidth == 0) loadDisplayMetrics();
        return screenWidth;
    }

    /**
     * 获取屏幕高度
     *
     * @return 屏幕高度
     */
    public static int getScreenHeight() {
        if (screenHeight == 0) loadDisplayMetrics();
        return screenHeight;
    }

    /**
     * 获取屏幕密度
     *
     * @return 屏幕密度
     */
    public static float getDensity() {
        if (density == 0) loadDisplayMetrics();
        return density;
    }

    /**
     * 获取Android系统版本
     *
     * @return Android系统版本
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取设备序列号
     *
     * @return 设备序列号
     */
    public static String getDeviceSerial() {
        return Build.SERIAL;
    }

    /**
     * 获取app版本号
     *
     * @return app版本号
     */
    public static String getAppVersionName() {
        // If the package is not found, the trace is printed, the field stays null and null is
        // returned, so the next call tries again.
        if (appVersionName == null) {
            PackageManager manager = MyApplication.getInstance().getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
                appVersionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appVersionName;
    }

    /**
     * 获取app版本号的编码
     *
     * @return app版本号的编码
     */
    public static int getAppVersionCode() {
        // A failed lookup leaves the code at zero, which is returned and retried on the next call.
        if (appVersionCode <= 0) {
            PackageManager manager = MyApplication.getInstance().getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
                appVersionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appVersionCode;
    }

    /**
     * 获取AndroidManifest.xml文件中application中meta-data的值
     *
     * @param key meta-data的key
     * @return meta-data的值
     */
    public static String getMetaData(String key) {
        ApplicationInfo appInfo = null;
        try {
            // GET_META_DATA is needed for the metaData bundle to be filled; nothing is cached, so
            // each call queries the package manager.
            appInfo = MyApplication.getInstance().getPackageManager()
                    .getApplicationInfo(MyApplication.getInstance().getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo.metaData.getString(key);
    }
}
