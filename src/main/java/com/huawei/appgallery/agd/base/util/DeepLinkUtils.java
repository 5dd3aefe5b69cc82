package com.huawei.appgallery.agd.base.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.appgallery.agd.base.BaseLog;

/**
 * Opens an ad's deep link in the app that handles it.
 */
public final class DeepLinkUtils {
    private static final String TAG = "DeepLinkUtils";

    private DeepLinkUtils() {
    }

    /**
     * Starts the activity that handles the link; false for an empty link, or when nothing handles
     * it or the start is refused (the ad then opens the store's detail page instead).
     */
    public static boolean jumpDeeplink(Activity activity, String deepLink) {
        if (activity == null || TextUtils.isEmpty(deepLink)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            BaseLog.LOG.w(TAG, "jumpDeeplink failed: " + e.getMessage());
            return false;
        }
    }
}
