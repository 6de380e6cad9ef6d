// A small working replacement of xUtils' IOUtil: closes a cursor, ignoring errors.
package org.xutils.common.util;

import android.database.Cursor;

public final class IOUtil {
    private IOUtil() {
    }

    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
