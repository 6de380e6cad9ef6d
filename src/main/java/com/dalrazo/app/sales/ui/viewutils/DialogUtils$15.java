package com.dalrazo.app.sales.ui.viewutils;

import android.content.Context;
import android.view.View;

final class DialogUtils$15 implements View.OnLongClickListener {
    String imageUrl;
    Context context;

    @Override
    public boolean onLongClick(View view) {
        DialogUtils.showConfirmDialog("\u662F\u5426\u4FDD\u5B58\u56FE\u7247", new DialogUtils$15$1(this));
        return false;
    }
}
