package com.dalrazo.app.sales.ui.viewutils;

final class DialogUtils$8
        implements Runnable {

    @Override
    public void run() {
        DialogUtils.dialog.dismiss();
    }
}
