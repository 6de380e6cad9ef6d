/*
 * Static helpers for screen-level view work: switching the current activity to full screen and
 * back, logging out, cancelling a notification, wiring a list's empty view and styling dropdown
 * labels. Three of them take their context from the application object and do nothing when it is
 * null. The empty view and dropdown helpers work from the view they are given.
 */
package com.dalrazo.app.sales.ui.viewutils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.ui.activity.LoginActivity;

/**
 * general view tools
 */
public class ViewTools {

    /**
     * turn full screen mode of the current activity on or off
     *
     * @param fullscreen
     *            whether to enter full screen mode
     */
    public static void setFullscreen(boolean fullscreen) {
        // full screen mode
        Activity activity = (Activity) MyApplication.getInstance().getContext();
        // A null activity leaves the window unchanged.
        if (activity != null) {
            if (fullscreen) {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                // The OR sets only the full screen bit and keeps the window's other flags.
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(params);
            } else {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                // The AND with the inverted bit clears only full screen. The attributes must be
                // written back with setAttributes to take effect.
                params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().setAttributes(params);
            }
        }
    }

    /**
     * logout and redirect to login activity
     */
    public static void logout(String message) {
        // With no context the method returns without showing the message or clearing anything.
        Context context = MyApplication.getInstance().getContext();
        if (context != null) {
            ToastTools.show(message);
            // Push is stopped and every stored login, token, WeChat and cache item is cleared
            // before the login screen opens in place of every screen of the task.
            JPushInterface.stopPush(context);
            MyApplication.getInstance().setToken(null);
            ManagerFactory.getUserManager().clearLoginState();
            MyApplication.getInstance().clearWeiXinBean();
            ManagerFactory.getUserManager().clearCache();
            context.startActivity(new Intent(context, LoginActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }

    /**
     * cancel notification by id
     *
     * @param id
     *            notification id
     */
    public static void cancelNotification(int id) {
        Context context = MyApplication.getInstance().getContext();
        if (context != null) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            // Cancelling an id that is not shown has no effect.
            notificationManager.cancel(id);
        }
    }

    /**
     * 设置列表页默认的空view
     *
     * @param listView
     *            配置默认空view的listView
     * @param listener
     *            空view下按钮的事件监听
     */
    public static void setEmptyView(ListView listView, View.OnClickListener listener) {
        // The empty view is found by a fixed id from the root of the list's hierarchy, so it can
        // sit anywhere in the same window. If it is absent, nothing changes.
        View rootView = listView.getRootView();
        View emptyView = rootView.findViewById(R.id.empty_view);
        if (emptyView != null) {
            // The list then shows this view in its place whenever its adapter has no items.
            listView.setEmptyView(emptyView);

            View button = emptyView.findViewById(R.id.btn_empty_button);
            // The click listener is attached only when both the button and a listener exist.
            if (button != null && listener != null) {
                button.setOnClickListener(listener);
            }
        }
    }

    /**
     * Type 0 gives dark gray text and any other type gives orange. When selected, the right icon
     * is dropdown_1 or dropdown_3; when not selected, it is dropdown_2 or dropdown_4. A null view
     * is ignored.
     */
    public static void setDropdownStyle(TextView tv, int type, boolean selected) {
        if (tv != null) {
            Context context = tv.getContext();
            if (selected) {
                if (type == 0) {
                    tv.setTextColor(context.getResources().getColor(R.color.font_gray_dark));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.dropdown_1);
                    // setCompoundDrawables uses whatever bounds the drawable already has, so they
                    // are first set to its minimum size. With zero bounds the icon would not show.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv.setCompoundDrawables(null, null, drawable, null);
                } else {
                    tv.setTextColor(context.getResources().getColor(R.color.font_orange));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.dropdown_3);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv.setCompoundDrawables(null, null, drawable, null);
                }
            } else {
                if (type == 0) {
                    tv.setTextColor(context.getResources().getColor(R.color.font_gray_dark));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.dropdown_2);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv.setCompoundDrawables(null, null, drawable, null);
                } else {
                    tv.setTextColor(context.getResources().getColor(R.color.font_orange));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.dropdown_4);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv.setCompoundDrawables(null, null, drawable, null);
                }
            }
        }
    }
}
