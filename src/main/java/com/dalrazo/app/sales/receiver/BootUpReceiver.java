/*
 * Logs the action of any broadcast this receiver is registered for, then may start MainService and
 * BackService.
 */
package com.dalrazo.app.sales.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrazo.app.sales.BackService;
import com.dalrazo.app.sales.MainService;
import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.utils.MyLog;
import com.dalrazo.app.sales.utils.PackageUtils;

public class BootUpReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        // 后台服务
        MyLog.logInfo("HXE_Receive_Action", "" + intent.getAction().toString());
        // The services start only while MainService.getMainService() returns null and the
        // application already has a WeiXinBean; otherwise the broadcast is only logged.
        if (MainService.getMainService() == null) {
            if (MyApplication.getInstance().getWeiXinBean() != null) {
                PackageUtils.checkComponent(context, BootUpReceiver.class.getCanonicalName());
                context.startService(new Intent(context, MainService.class));
                context.startService(new Intent(context, BackService.class));
            }
        }

    }

}
