package com.dalrazo.app.sales.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.BackService;
import com.dalrazo.app.sales.MainService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BootUpReceiverTest extends AppTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void afterBootBothServicesStartForASignedInUser() {
        signIn();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        app.settle();
        assertEquals(MainService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
        assertEquals(BackService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void afterBootNothingStartsWithoutAWeixinUser() {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        app.settle();
        assertNull(shadowOf(context).getNextStartedService());
    }
}
