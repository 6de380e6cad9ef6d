/*
 * Resets one named component of the caller's own package to its default enabled state, as declared
 * in the manifest, without killing the running app.
 */
package com.dalrazo.app.sales.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    // 将组件恢复为默认的启用状态
    public static void checkComponent(Context context, String name) {
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context.getPackageName(), name);
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
    }
}
