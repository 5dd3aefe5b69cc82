/*
 * Reads the device's advertising identifier through the HMS AdvertisingIdClient and reports it to
 * a StatusCallback. The callback gets either the id with the limit-ad-tracking flag or a failure
 * message, and the whole lookup runs on the caller's thread.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Build;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;

public class BiUtils {
    public static final int STATUS_ZERO = 0;

    public static final String TAG = "BiUtils";

    public static final int STATUS_MINUS_TWO = -2;

    public static final int STATUS_MINUS_ONE = -1;

    public static final int STATUS_ONE = 1;

    /**
     * If the context or the callback is null, the method only logs and returns, so the callback is
     * never called. An IOException is reported through onFail, and other exceptions propagate to
     * the caller.
     */
    public static void getOaid(Context context, StatusCallback statusCallback) {
        if (context == null || statusCallback == null) {
            FastLogUtils.eF("BiUtils", "getOaid: invalid input param");
            return;
        }

        AdvertisingIdClient.Info adInfo = null;
        try {
            // Below Android N the application context is passed instead of the given context. A
            // null application context ends the call with no callback at all.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Context applicationContext = context.getApplicationContext();
                if (applicationContext == null) {
                    FastLogUtils.eF("BiUtils", "getOaid: getApplicationContext is null");
                    return;
                }
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext);
            } else {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            }
            // A null info object and an IOException both go to onFail, each with its own message.
            if (adInfo != null) {
                statusCallback.onSuccess(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
            } else {
                statusCallback.onFail(" getAdvertisingIdInfo is null");
            }
        } catch (IOException ex) {
            statusCallback.onFail("getAdvertisingIdInfo IOException");
        }
    }

}
