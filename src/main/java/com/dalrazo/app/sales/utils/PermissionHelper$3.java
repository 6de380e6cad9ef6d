package com.dalrazo.app.sales.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class PermissionHelper$3 implements DialogInterface.OnClickListener {
    Context context;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 打开设置窗口
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        context.startActivity(intent);
    }
}
