package com.huawei.ascf.api.location.sdkservice;

import com.huawei.hms.location.HWLocation;

/**
 * The callback of actively launched Location Strategy
 */
public interface LocationSDKCallBack {
    /**
     * Notify location information
     *
     * @param location {@link HWLocation}
     */
    void onLocationReceived(HWLocation location);

    /**
     * Notification location exception
     *
     * @param msg Exception Information
     */
    void onLocationError(String msg);
}
