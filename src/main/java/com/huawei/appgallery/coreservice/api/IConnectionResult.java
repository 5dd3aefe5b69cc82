/*
 * Describes a connection attempt's outcome: a status code, an error message, and an optional
 * PendingIntent the caller may start to resolve it.
 */
package com.huawei.appgallery.coreservice.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public interface IConnectionResult {
    String getErrorMessage();

    PendingIntent getResolution();

    int getStatusCode();

    boolean hasResolution();

    void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException;
}
