/*
 * Checks and requests Android runtime permissions for the activity last passed to with(), which is
 * stored in a static field that every method uses. If the system says a rationale should be shown,
 * it skips the request and shows one explanation dialog pointing to Settings. Otherwise it asks
 * the system directly, and the answer reaches the activity's permission callback under the given
 * request code. The dialog and builder live in static fields, so a request made while a dialog is
 * showing is ignored.
 */
package com.dalrazo.app.sales.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dalrazo.app.sales.common.Permissions;

/**
 * 判断和申请权限
 */
public class PermissionHelper {
    private static Context context;
    public static AlertDialog dialog;
    public static AlertDialog.Builder dialogBuilder;

    private static PermissionHelper instance;

    private PermissionHelper() {
    }

    // 单例
    public static PermissionHelper with(Activity activity) {
        // The context is replaced on every call, so the single instance always acts on the most
        // recently passed activity.
        context = activity;
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                instance = new PermissionHelper();
            }
        }
        return instance;
    }

    /**
     * True only if every permission is granted; an empty argument list returns true.
     */
    public boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    // 获取Android 6.0运行时权限, 检查权限是否已经获取到, 如果返回值为true则表示已经获取到了权限, 否则表示没有
    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // 获取Android 6.0运行时权限
    public void requestPermission(String permission, int requestCode) {
        try {
            // The rationale flag is true after the user has denied the permission once without
            // choosing not to be asked again. In that case only the dialog appears and no request
            // is made.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, permission)) {
                // 动态获取一个权限的描述说明
                String description = Permissions.permissionDescriptions.get(permission);
                // Falls back to the raw permission string when Permissions has no description for
                // it.
                if (description != null) {
                    showRationaleDialog(description);
                } else {
                    showRationaleDialog(permission);
                }
            } else {
                ActivityCompat.requestPermissions((Activity)context,
                        new String[]{permission}, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取Android 6.0运行时权限, 弹出会话框向用户解释为什么需要当前请求的权限
    private void showRationaleDialog(String description) {
        // 判断是否已显示
        if (dialog != null && dialog.isShowing()) {
            // Only one rationale dialog at a time: a later request's description is dropped while
            // the first is on screen.
            return;
        }
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage("当前应用需要以下权限才能继续：\n" + description
                + "\n\n请点击\"设置\"->\"权限\"-打开所需权限。");
        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 取消
                PermissionHelper.dialog.dismiss();
            }
        });
        // Opens the general system settings screen, so the user still has to find the app and its
        // permissions from there.
        dialogBuilder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 打开设置窗口
                openSettings();
            }
        });
        // show() creates and displays the dialog in one call. Keeping the result lets the cancel
        // button and the is-showing check refer to it.
        dialog = dialogBuilder.show(); // 创建并显示对话框
    }

    // 获取Android 6.0运行时权限, 打开设置窗口
    public void openSettings() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * Starts the settings screen for its own context field, which has to be set before the
     * listener fires.
     */
    static final class OpenSettingsListener implements DialogInterface.OnClickListener {
        Context context;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // 打开设置窗口
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        }
    }

    /**
     * Dismisses the dialog held in its own field, not the one passed to onClick; that field has to
     * be set before the listener fires.
     */
    static final class DismissDialogListener implements DialogInterface.OnClickListener {
        AlertDialog dialog;

        @Override
        public void onClick(DialogInterface dialog1, int which) {
            // 取消
            dialog.dismiss();
        }
    }
}
