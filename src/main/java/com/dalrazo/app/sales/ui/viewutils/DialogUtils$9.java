package com.dalrazo.app.sales.ui.viewutils;

import android.view.View;

final class DialogUtils$9
        implements android.view.View.OnClickListener {

    @Override
    public void onClick(View v) {
        DialogUtils.dialog.dismiss();
    }
}
