package com.huawei.hiai.vision.common;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

/**
 * Checks that a media uri names a content provider installed on the device before it is opened.
 */
public final class CheckProviderUtils {
    private CheckProviderUtils() {
    }

    public static boolean checkProvider(Uri uri, Context context) {
        if (uri == null || context == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return false;
        }
        String authority = uri.getAuthority();
        return authority != null && context.getPackageManager().resolveContentProvider(authority, 0) != null;
    }
}
