package com.dalrazo.app.sales.ui.viewutils;

import android.view.View;
import android.widget.DatePicker;

final class DialogUtils$13 implements View.OnClickListener {
    View.OnClickListener listener;
    DatePicker datePicker;

    @Override
    public void onClick(View view) {
        DialogUtils.dialog.dismiss();
        if (listener != null) {
            listener.onClick(datePicker);
        }
    }
}
