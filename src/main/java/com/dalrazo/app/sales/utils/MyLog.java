/*
 * Writes Android info-level log lines only while Urls.isTestServer is set. It does this either
 * through the static logInfo with an explicit tag, or through an instance whose tag is the simple
 * name of the class or object it was built for.
 */
package com.dalrazo.app.sales.utils;

import android.util.Log;

import com.dalrazo.app.sales.common.Urls;

/**
 * 日志工具类
 * 有多层限制即级别、配置，
 * VERBOSE,DEBUG,INFO,WARN,ERROR,NONE
 */
public class MyLog {
    private String tag;
    private static int levelVerbose = 0;
    private static int levelDebug = 1;
    private static int levelInfo = 2;
    private static int levelWarn = 3;
    private static int levelError = 4;
    private static int levelNone = 5;

    public MyLog(Class<?> clazz) {
        tag = clazz.getSimpleName();
    }

    public MyLog(Object object) {
        tag = object.getClass().getSimpleName();
    }

    public static void logInfo(String TAG, String string) {
        if (Urls.isTestServer) {
            Log.i(TAG, string);
        }
    }

    public void debug(String msg) {
        if (Urls.isTestServer) {
            if (levelInfo < levelNone) {
                Log.i(tag, msg);
            }
        }
    }
}
