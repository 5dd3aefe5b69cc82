/*
 * Adapts the SDK's location callback to LocationSDKCallBack by reducing each result to a single
 * HWLocation and forwarding it to the stored callback. Both the tag and the callback given at
 * construction are exposed through getters.
 */
package com.huawei.ascf.api.location.sdkservice;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.hms.location.HWLocation;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationResult;

import java.util.List;

/**
 * HMSLocation Listener
 */
public class HMSLocationListener extends LocationCallback {
    /**
     * callback
     */
    private LocationSDKCallBack callback;

    /**
     * Request Tag
     */
    private final String requestTag;

    /**
     * Constructor
     *
     * @param callback Location callback
     * @param requestTag 请求标记
     */
    public HMSLocationListener(@NonNull LocationSDKCallBack callback, String requestTag) {
        this.callback = callback;
        this.requestTag = requestTag;
    }

    /**
     * get request tag
     *
     * @return tag
     */
    public String getRequestTag() {
        return requestTag;
    }

    /**
     * get callback
     *
     * @return LocationSDKCallBack
     */
    public LocationSDKCallBack getCallback() {
        return callback;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        // A missing result is forwarded as a null location instead of being dropped, so the
        // receiver must handle null.
        if (locationResult == null) {
            callback.onLocationReceived(null);
            return;
        }
        List<HWLocation> hwLocationList = locationResult.getHWLocationList();
        if (CollectionUtil.isEmpty(hwLocationList)) {
            callback.onLocationReceived(null);
            return;
        }
        // Only the first entry is forwarded: with three locations in the list, the other two are
        // discarded, and onLocationError is never called here.
        callback.onLocationReceived(hwLocationList.get(0));
    }
}
