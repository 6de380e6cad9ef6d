/*
 * An empty started service; onBind returns null, so no client can bind to it.
 */
package com.dalrazo.app.sales;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BackService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
