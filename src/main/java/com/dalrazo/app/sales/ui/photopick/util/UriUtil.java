/*
 * Builds a hierarchical Uri from a scheme and a path, with no authority or query.
 */
package com.dalrazo.app.sales.ui.photopick.util;

import android.net.Uri;

public class UriUtil {
    public static Uri buildFileUri(String path, String scheme) {
        return new Uri.Builder().scheme(scheme)
                .path(path).build();
    }
}
