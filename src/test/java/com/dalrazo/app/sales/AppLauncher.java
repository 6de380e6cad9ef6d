package com.dalrazo.app.sales;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The start: runs the app under Robolectric against the replacement server and takes commands from
 * standard input (see README). `mvn -q test-compile exec:exec` runs it.
 */
public class AppLauncher {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppSession.class);
        if (!result.wasSuccessful()) {
            System.out.println(result.getFailures());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
