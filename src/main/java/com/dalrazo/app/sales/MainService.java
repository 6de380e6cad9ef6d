/*
 * Keeps a static handle to the running service. onCreate stores it and triggers a fetch of unread
 * pushes, and onDestroy clears it, so getMainService returns null whenever the service is not
 * alive.
 */
package com.dalrazo.app.sales;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalrazo.app.sales.controler.ManagerFactory;

public class MainService extends Service {
    private static MainService mainService;

    public static MainService getMainService() {
        return mainService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainService = this;
        // started signed in without a screen (after boot): fetch the pushes missed meanwhile
        ManagerFactory.getBidManager().getUnreadPush();
    }

    @Override
    public void onDestroy() {
        mainService = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
