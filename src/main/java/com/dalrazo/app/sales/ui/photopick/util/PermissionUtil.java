/*
 * Runtime-permission helpers for an Activity: a grant check, a request for one permission, and a
 * fixed dialog explaining why it is needed.
 */
package com.dalrazo.app.sales.ui.photopick.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

public class PermissionUtil {
    public static boolean hasPermission(Activity activity, String permission) {
        // Before Android 6.0 (API 23), permissions are granted at install time, so the check is
        // skipped and true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck =
                    ActivityCompat.checkSelfPermission(activity, permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Activity activity, String permission) {
        // Either way, the permission is requested with request code 100, and the answer comes back
        // to the activity's onRequestPermissionsResult under that code.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            ActivityCompat.requestPermissions(
                    activity, new String[]{permission},100);
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{permission},
                    100);
        }

    }

    /**
     * The null listeners make both buttons simply dismiss the dialog; showing it does not request
     * anything by itself.
     */
    public static void showPermissionDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("为了在Android 6.0上正常运行，需要您的授权.")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", null)
                .show();
    }
}
