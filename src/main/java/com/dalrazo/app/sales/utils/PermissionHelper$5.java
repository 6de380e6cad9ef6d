package com.dalrazo.app.sales.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class PermissionHelper$5 implements DialogInterface.OnClickListener {
    AlertDialog dialog;

    @Override
    public void onClick(DialogInterface dialog1, int which) {
        // 取消
        dialog.dismiss();
    }
}
