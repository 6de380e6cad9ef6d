/*
 * Shows short text toasts in a custom layout through one shared Toast and TextView. The first call
 * inflates the layout and creates the toast. Later calls only change the text and show the same
 * toast again, so the context from the first call is kept for every later toast.
 */
package com.dalrazo.app.sales.ui.viewutils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.R;

public class ToastTools {

    private static TextView messageView;
    private static Toast toast = null;

    private ToastTools() {
    }


    public static void show(String message) {
        // The one-argument form takes its context from the application object. If creation fails,
        // the error is printed and no toast appears.
        if (toast == null) {
            try {
                Context context = MyApplication.getInstance().getContext();
                createToast(context, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // createToast sets messageView and toast together, so messageView is non-null whenever
            // toast is.
            messageView.setText(message);
            toast.show();
        }
    }

    public static void show(Context ctx, String message) {
        if (toast == null) {
            try {
                createToast(ctx, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            messageView.setText(message);
            toast.show();
        }
    }

    /**
     * Each direct call replaces the shared toast and text view that both show methods reuse.
     */
    public static void createToast(Context context, String showMessage) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.toast, null);
        messageView = (TextView) view.findViewById(R.id.tv_toast);
        messageView.setText(showMessage);
        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
