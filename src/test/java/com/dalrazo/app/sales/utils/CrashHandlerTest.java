/*
 * Checks that the installed default uncaught-exception handler, CrashHandler, reports an uncaught
 * throwable to StubServer. The report carries the user's openid (unlogin before login) and the app
 * version. The handler must also pass the throwable on to the handler that was default when init
 * ran. Each test throws an Error from a fresh thread, joins it, then polls the server's crash
 * list.
 */
package com.dalrazo.app.sales.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.stubserver.StubServer;
import com.dalrazo.app.sales.ui.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class CrashHandlerTest extends AppTest {
    /** An Error, not an Exception: after reporting an Exception the handler ends the process with System.exit. */
    @Test
    public void anUncaughtErrorIsReportedToTheServer() throws Exception {
        signIn();
        Thread worker = new Thread(() -> {
            throw new StackOverflowError("deep recursion");
        });
        worker.start();
        // join only waits for the thread to die; the report reaches the server later, so the list
        // is polled.
        worker.join();
        app.waitFor(() -> !crashes().isEmpty());
        Map<String, String> report = crashes().get(0);
        assertEquals("wx-openid-1", report.get("openid"));
        assertEquals("unknown", report.get("mobilenum"));
        assertEquals("1.0(1)", report.get("version"));
        // Only the start is fixed: the text begins with the throwable's toString, a newline and
        // "class: ".
        assertTrue(report.get("exception").startsWith("java.lang.StackOverflowError: deep recursion\nclass: "));
    }

    /** Android's own handler, installed before the app, ends the process after an Error. */
    @Test
    public void anUncaughtErrorGoesOnToTheHandlerBeforeTheApps() throws Exception {
        Throwable[] passedOn = new Throwable[1];
        // The cast expects CrashHandler to be the current default. The lambda set next records
        // whatever reaches the earlier handler, and init runs again so CrashHandler takes that
        // lambda as the handler it passes on to.
        CrashHandler installed = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn[0] = ex);
        installed.init(RuntimeEnvironment.getApplication());
        Thread worker = new Thread(() -> {
            throw new OutOfMemoryError("no room");
        });
        worker.start();
        worker.join();
        app.waitFor(() -> !crashes().isEmpty());
        // The same message shows the Error itself was handed on.
        assertEquals("no room", passedOn[0].getMessage());
    }

    @Test
    public void aCrashBeforeLoginIsReportedToo() throws Exception {
        open(LoginActivity.class, null);
        Thread worker = new Thread(() -> {
            throw new StackOverflowError("before login");
        });
        worker.start();
        worker.join();
        app.waitFor(() -> !crashes().isEmpty());
        assertEquals("unlogin", crashes().get(0).get("openid"));
    }

    /** The crash reports the replacement server has received (it keeps no public view of them). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> crashes() throws Exception {
        // Holds StubServer.class, the monitor of its synchronized static methods, while reading
        // the fields. The list returned is the live one, so later calls see new reports.
        Field state = StubServer.class.getDeclaredField("st");
        state.setAccessible(true);
        synchronized (StubServer.class) {
            Object st = state.get(null);
            Field crashes = st.getClass().getDeclaredField("crashes");
            crashes.setAccessible(true);
            return (List<Map<String, String>>) crashes.get(st);
        }
    }
}
