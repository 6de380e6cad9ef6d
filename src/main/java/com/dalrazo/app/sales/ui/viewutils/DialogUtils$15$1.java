package com.dalrazo.app.sales.ui.viewutils;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.utils.FileTools;

import java.io.File;

class DialogUtils$15$1
        implements View.OnClickListener {

    final DialogUtils$15 longClickListener;

    DialogUtils$15$1(DialogUtils$15 longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_dialog_ok:
                String s = FileTools.saveCachedImage(longClickListener.context, (new StringBuilder()).append("http://salesapi.example/").append(longClickListener.imageUrl).toString());
                if (s != null) {
                    ToastTools.show((new StringBuilder()).append("\u56FE\u7247\u4FDD\u5B58\u5728").append(s.substring(0, s.lastIndexOf("/"))).append("\u76EE\u5F55").toString());
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    intent.setData(Uri.fromFile(new File(s)));
                    longClickListener.context.sendBroadcast(intent);
                } else {
                    ToastTools.show("\u56FE\u7247\u4FDD\u5B58\u5931\u8D25");
                }
                DialogUtils.dismissDialog();
                break;

            case R.id.btn_dialog_cancel:
                DialogUtils.dismissDialog();
                break;
        }
    }
}
