// A plain stand-in of the Sensors analytics service: keeps the reported events in memory.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SensorsDataAPI {
    private static final SensorsDataAPI instance = new SensorsDataAPI();

    public final List<String> events = new ArrayList<>();

    public static SensorsDataAPI sharedInstance(Context context) {
        return instance;
    }

    public void track(String eventName, JSONObject properties) {
        // Keeps only the event name and drops the properties, which the real SDK records and
        // uploads.
        events.add(eventName);
    }

    public void login(String loginId) {
        events.add("login:" + loginId);
    }

    public void trackTimerBegin(String eventName) {
        events.add("timer_begin:" + eventName);
    }

    public void trackTimerEnd(String eventName) {
        events.add("timer_end:" + eventName);
    }
}
