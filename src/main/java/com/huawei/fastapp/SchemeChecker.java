/*
 * Classifies a URI as outside the fast-app scheme set, comparing its scheme case-insensitively
 * against four constants.
 */
package com.huawei.fastapp;

import android.net.Uri;

public class SchemeChecker {
    public static final String SCHEME_HAP = "hap";

    public static final String SCHEME_HTTP = "http";

    public static final String SCHEME_HTTPS = "https";

    public static final String SCHEME_HWFASTAPP = "hwfastapp";

    public static boolean isNonFastAppUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        return (scheme.equalsIgnoreCase(SCHEME_HWFASTAPP)
                || scheme.equalsIgnoreCase(SCHEME_HAP)
                || scheme.equalsIgnoreCase(SCHEME_HTTP)
                || scheme.equalsIgnoreCase(SCHEME_HTTPS)) ? false : true;
    }
}
