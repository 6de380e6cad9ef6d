package com.dalrazo.app.sales.ui.viewutils;

import android.view.View;
import android.widget.PopupWindow;

final class DialogUtils$14 implements android.view.View.OnClickListener {
    PopupWindow window;

    @Override
    public void onClick(View view) {
        window.dismiss();
    }
}
