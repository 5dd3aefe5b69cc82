/*
 * Wraps the secure library's SafeUri.getQueryParameter so callers always get a non-null String.
 */
package com.huawei.appgallery.foundation.intent;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.Logger6;

public class SafeUri {
    private static final String TAG = "SafeUri";

    private static final String EMPTY = "";

    /**
     * A null uri, an empty key, an empty or null result, and any thrown exception all produce "".
     * Only the exception case is logged, at info level.
     */
    public static String getQueryParameter(Uri uri, String key) {
        if (uri == null) {
            return "";
        }
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            String result = com.huawei.secure.android.common.intent.SafeUri.getQueryParameter(uri, key);
            if (TextUtils.isEmpty(result)) {
                return "";
            } else {
                return result;
            }
        } catch (Exception e) {
            Logger6.info(TAG, "getQueryParameter: " + e.getMessage());
            return "";
        }
    }
}
