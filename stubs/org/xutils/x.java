// A small working replacement of xUtils' entry point: holds the application for the database.
package org.xutils;

import android.app.Application;

public final class x {
    private static Application app;

    private x() {
    }

    public static Application app() {
        return app;
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }

        public static void setDebug(boolean debug) {
        }
    }
}
