// Stand-in for the HMS account's silent sign-in (the account service is absent: the user stays signed out).
package com.huawei.fastapp;

import android.app.Activity;

/**
 * Stand-in for the HMS account silent sign-in that the store starts when a page resumes: the account
 * service is absent, so no sign-in runs and the user stays signed out.
 */
public final class AutoLoginHelper {
    private static final String TAG = "AutoLoginHelper";

    private AutoLoginHelper() {
    }

    public static void autoLogin(Activity activity, boolean showLoading) {
        AppLogger.debug(TAG, "auto login skipped: no account service");
    }
}
