/*
 * Keeps a process-wide registry of activities, keyed by class name, so they can be finished one at
 * a time or all together. Each key holds one activity: adding a second one under the same name
 * replaces the first and returns it.
 */
package com.dalrazo.app.sales.ui.activity;

import android.app.Activity;

import java.util.HashMap;

public class ActivityTaskManager {

    private static ActivityTaskManager instance = null;

    private HashMap<String, Activity> tasks = null;

    private ActivityTaskManager() {
        tasks = new HashMap<String, Activity>();
    }

    public static synchronized ActivityTaskManager getInstance() {
        if (instance == null) {
            instance = new ActivityTaskManager();
        }
        return instance;
    }

    public Activity addActivity(String classname, Activity activity) {
        return tasks.put(classname, activity);
    }

    public void finishAll() {
        for (String key : tasks.keySet()) {
            finishIfRunning(tasks.get(key));
        }
        tasks.clear();
    }

    public void removeActivity(String className, Activity activity) {
        // The two-argument remove drops the entry only while it still maps to this exact activity.
        tasks.remove(className, activity);
    }

    public void finishActivity(String className) {
        finishIfRunning(tasks.remove(className));
    }

    private final void finishIfRunning(Activity activity) {
        if (null == activity) {
            return;
        }
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
