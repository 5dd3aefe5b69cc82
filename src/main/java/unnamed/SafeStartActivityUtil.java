/*
 * Launches activities for a result from an Activity or a Fragment, logging and returning when the
 * caller or the intent is null and catching launch exceptions instead of letting them propagate.
 * The short forms delegate to the WithTag variants with null options and tag; a non-empty tag only
 * adds a log line that names the failing call site.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.secure.android.common.intent.IntentUtils;

public class SafeStartActivityUtil {
    private static final String TAG = "SafeStartActivityUtil";

    /**
     * resultCode is passed on as the request code. The launch goes through
     * IntentUtils.safeStartActivityForResultStatic, and only SecurityException is caught here.
     */
    public static void startActivityForResultWithTag(Activity mActivity, Intent intent, int resultCode,
                                                     Bundle options, String errorTag) {
        if (mActivity == null) {
            Log.e(TAG, "startActivityForResult activity ==  null .");
            return;
        }

        if (intent == null) {
            Log.e(TAG, "startActivityForResult intent ==  null .");
            return;
        }

        try {
            IntentUtils.safeStartActivityForResultStatic(mActivity, intent, resultCode, options);
        } catch (SecurityException e) {
            if (!TextUtils.isEmpty(errorTag)) {
                Log.e(TAG, "startActivityForResult err tag:" + errorTag);
            }
            Log.e(TAG, "startActivityForResult SecurityException");
        }
    }

    public static void startActivityForResult(Activity mActivity, Intent intent, int resultCode) {
        startActivityForResultWithTag(mActivity, intent, resultCode, null, null);
    }

    public static void startFragmentForResult(Fragment fragment, Intent intent, int resultCode) {
        startFragmentForResultWithTag(fragment, intent, resultCode, null, null);
    }

    /**
     * The fragment path calls the framework directly and catches both ActivityNotFoundException
     * and SecurityException, but logs the error tag only for ActivityNotFoundException.
     */
    public static void startFragmentForResultWithTag(Fragment fragment, Intent intent, int resultCode,
                                                     Bundle options, String errorTag) {
        if (fragment == null) {
            Log.e(TAG, "startActivityForResult fragment is null");
            return;
        }

        if (intent == null) {
            Log.e(TAG, "startActivityForResult intent is null");
            return;
        }

        try {
            fragment.startActivityForResult(intent, resultCode, options);
        } catch (ActivityNotFoundException e) {
            if (!TextUtils.isEmpty(errorTag)) {
                Log.e(TAG, "startActivityForResult err tag:" + errorTag);
            }
            Log.e(TAG, "startActivityForResult ActivityNotFoundException.");
        } catch (SecurityException e) {
            Log.e(TAG, "startActivityForResult SecurityException");
        }
    }

}
