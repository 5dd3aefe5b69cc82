// Stand-in for the maker's secure-intent SDK class SafeUri: a query read that can't throw.
package com.huawei.secure.android.common.intent;

import android.net.Uri;

public class SafeUri {
    /** The query parameter's value, or null for a missing parameter or a URI that can't be read. */
    public static String getQueryParameter(Uri uri, String key) {
        if (uri == null || key == null) {
            return null;
        }
        try {
            return uri.getQueryParameter(key);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
