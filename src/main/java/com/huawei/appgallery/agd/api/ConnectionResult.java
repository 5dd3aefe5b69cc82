package com.huawei.appgallery.agd.api;

import android.app.PendingIntent;

/**
 * How an AgdApiClient's connection to the store went: the core service's connection result, under
 * the name the AGD client's callbacks use.
 */
public class ConnectionResult extends com.huawei.appgallery.coreservice.ConnectionResult {
    public ConnectionResult(int statusCode, PendingIntent resolution, String errorMsg) {
        super(statusCode, resolution, errorMsg);
    }
}
