// Stand-in for the HMS core availability check: HMS core is not on this device and cannot be installed from here.
package com.huawei.hms.adapter;

import android.app.Activity;
import android.content.Context;

public class AvailableAdapter {
    /** HMS core is missing. */
    public static final int SERVICE_MISSING = 1;

    private final int mMinVersion;

    public AvailableAdapter(int minVersion) {
        mMinVersion = minVersion;
    }

    public int getMinVersion() {
        return mMinVersion;
    }

    public int checkHuaweiMobileServicesForUpdate(Context context) {
        return SERVICE_MISSING;
    }

    public boolean isUserResolvableError(int resultCode) {
        return resultCode == SERVICE_MISSING;
    }

    /**
     * No installer is reachable, so the resolution ends at once with the missing code.
     */
    public void startResolution(Activity activity, AvailableCallBack callback) {
        if (callback != null) {
            callback.onComplete(SERVICE_MISSING);
        }
    }

    public interface AvailableCallBack {
        void onComplete(int result);
    }
}
