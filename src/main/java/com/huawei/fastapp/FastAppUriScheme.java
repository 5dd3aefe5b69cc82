package com.huawei.fastapp;

import android.net.Uri;

/**
 * URI scheme for fastapp.
 *
 */
public class FastAppUriScheme {

    /**
     * HTTP scheme.
     */
    public static final String SCHEME_HTTP = "http";

    /**
     * HTTPS scheme.
     */
    public static final String SCHEME_HTTPS = "https";

    /**
     * FASTAPP scheme.
     */
    public static final String SCHEME_FASTAPP = "hwfastapp";

    /**
     *  HAP scheme.
     **/
    public static final String SCHEME_HAP = "hap";


    /**
     *
     * Determines whether the specified URI is external.
     *
     * @param uri specified URI
     * @return True if the specified URI is external.
     */
    public static boolean isExternalScheme(Uri uri) {
        // A null URI or one with no scheme counts as not external.
        if (uri == null) {
            return false;
        }

        String scheme = uri.getScheme();

        if (scheme == null) {
            return false;
        }

        // External means any scheme other than these four, compared case-insensitively. For
        // example "tel" is external and "HTTPS" is not.
        return !scheme.equalsIgnoreCase(SCHEME_FASTAPP)
                && !scheme.equalsIgnoreCase(SCHEME_HAP)
                && !scheme.equalsIgnoreCase(SCHEME_HTTP)
                && !scheme.equalsIgnoreCase(SCHEME_HTTPS);
    }
}
