/*
 * Sends analytics calls through the SDK's shared instance, which is built from the application
 * singleton. It covers custom events with string properties, login with the user's openid, and the
 * start and end of event timers. Every call is wrapped so that any exception is printed and
 * swallowed and never reaches the caller.
 */
package com.dalrazo.app.sales.utils;

import com.dalrazo.app.sales.MyApplication;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Map;

import org.json.JSONObject;

/**
 * 神策数据统计工具
 */
public class AnalyseUtils {


    public static void trackEvent(String eventName, Map<String, String> properties) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (properties != null) {
                for (String key : properties.keySet()) {
                    jsonObject.put(key, properties.get(key));
                }
            }

            // This key is added after the caller's properties, so a caller-supplied
            // "source_product" is always overwritten with "app_snj".
            jsonObject.put("source_product", "app_snj");
            SensorsDataAPI.sharedInstance(MyApplication.getInstance()).track(eventName, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void trackLogin() {
        try {
            // If getWeiXinBean() returns null, the NullPointerException is caught and printed, and
            // no login is recorded.
            SensorsDataAPI.sharedInstance(MyApplication.getInstance()).login(MyApplication.getInstance().getWeiXinBean().getOpenid());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void controlEventTimer(String eventName, int type) {
        try {
            // A type of 0 starts the timer; any other value, such as 1 or -1, ends it.
            if (type == 0) {
                SensorsDataAPI.sharedInstance(MyApplication.getInstance()).trackTimerBegin(eventName);
            } else {
                SensorsDataAPI.sharedInstance(MyApplication.getInstance()).trackTimerEnd(eventName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
