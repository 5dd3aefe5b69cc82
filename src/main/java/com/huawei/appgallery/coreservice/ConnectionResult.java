/*
 * Holds the outcome of a connection attempt as a fixed status code, an optional PendingIntent that
 * can resolve it, and an error message. The shorter constructors chain down to the three-argument
 * one, defaulting the resolution to null and the message to the ApiCode text for the status code.
 * A result counts as resolvable only when its code is nonzero and a resolution is present, and
 * startResolutionForResult launches that intent from an activity.
 */
package com.huawei.appgallery.coreservice;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.text.TextUtils;

import com.huawei.appgallery.coreservice.api.ApiCode;
import com.huawei.appgallery.coreservice.api.IConnectionResult;

import java.util.Arrays;

public class ConnectionResult implements IConnectionResult {

    public final int statusCode;
    public final PendingIntent resolution;
    public final String errorMessage;

    public ConnectionResult(int statusCode) {
        this(statusCode, null);
    }

    public ConnectionResult(int statusCode, PendingIntent resolution) {
        this(statusCode, resolution, ApiCode.getStatusCodeString(statusCode));
    }

    public ConnectionResult(int statusCode, PendingIntent resolution, String errorMsg) {
        this.statusCode = statusCode;
        this.resolution = resolution;
        this.errorMessage = errorMsg;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ConnectionResult)) {
            return false;
        }
        ConnectionResult compareResult = (ConnectionResult) o;
        // Compares all three fields, matching hashCode, which hashes the same three values;
        // TextUtils.equals treats two null messages as equal.
        return statusCode == compareResult.statusCode
                && (resolution == null ? compareResult.resolution == null : resolution.equals(compareResult.resolution))
                && TextUtils.equals(errorMessage, compareResult.errorMessage);
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public PendingIntent getResolution() {
        return resolution;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public boolean hasResolution() {
        return statusCode != 0 && resolution != null;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {statusCode, resolution, errorMessage});
    }

    @Override
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (hasResolution()) {
            // A null fill-in intent and zero flags send the pending intent unchanged, and the
            // outcome returns to the activity under requestCode; with no resolution the call does
            // nothing.
            activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }
}
