// Stand-in for the HMS in-app purchase kit's entry: hands out the stand-in client (no payment service on this device).
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Context;

public final class Iap {
    private Iap() {
    }

    public static IapClient getIapClient(Activity activity) {
        return new StandInIapClient(activity, null);
    }

    public static IapClient getIapClient(Activity activity, String appId) {
        return new StandInIapClient(activity, appId);
    }

    public static IapClient getIapClient(Context context) {
        return new StandInIapClient(context, null);
    }

    public static IapClient getIapClient(Context context, String appId) {
        return new StandInIapClient(context, appId);
    }
}
