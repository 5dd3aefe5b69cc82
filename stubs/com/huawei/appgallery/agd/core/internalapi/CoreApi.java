// Stand-in for the ad kit's link to the app store's ad service (media settings, ad materials, event
// reports): the store's service is not part of this app, so every query fails with
// ERROR_NO_SERVICE and events are only logged.
package com.huawei.appgallery.agd.core.internalapi;

import com.huawei.appgallery.agd.core.api.AdSlot;
import com.huawei.appgallery.agd.core.impl.log.CoreLog;

public final class CoreApi {
    public static final int ERROR_NO_SERVICE = -1;

    private static final String TAG = "CoreApi";

    private CoreApi() {
    }

    public static void queryMediaParams(IQueryMediaParams.Callback callback) {
        if (callback != null) {
            callback.onFail(ERROR_NO_SERVICE, "the store's ad service is not available");
        }
    }

    public static void queryCardData(AdSlot adSlot, IQueryCardData.Callback callback) {
        if (callback != null) {
            callback.onFail(ERROR_NO_SERVICE, "the store's ad service is not available");
        }
    }

    public static void reportEvent(String slotId, OpenEventInfo eventInfo) {
        CoreLog.w(TAG, "reportEvent not sent, slot " + slotId + ": " + eventInfo);
    }
}
