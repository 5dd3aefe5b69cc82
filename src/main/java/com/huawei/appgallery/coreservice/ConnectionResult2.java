/*
 * Immutable result of a core-service connection attempt: a status code, an optional PendingIntent
 * that can resolve the problem, and a message that defaults to ApiCode's text for the code. equals
 * and hashCode use all three fields. startResolutionForResult launches the intent only when
 * hasResolution holds.
 */
package com.huawei.appgallery.coreservice;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.text.TextUtils;

import com.huawei.appgallery.coreservice.api.ApiCode;
import com.huawei.appgallery.coreservice.api.IConnectionResult;

import java.util.Arrays;
import java.util.Objects;

public class ConnectionResult2 implements IConnectionResult {
    private final String errorMessage;
    private final PendingIntent pendingIntent;
    private final int statusCode;

    public ConnectionResult2(int statusCode) {
        this(statusCode, (PendingIntent) null);
    }

    @Override
    public boolean equals(Object object) {
        return object == this || ((object instanceof ConnectionResult2) && this.statusCode == ((ConnectionResult2) object).statusCode && Objects.equals(this.pendingIntent, ((ConnectionResult2) object).pendingIntent) && TextUtils.equals(this.errorMessage, ((ConnectionResult2) object).errorMessage));
    }

    @Override
    public String getErrorMessage() {
        return this.errorMessage;
    }

    @Override
    public PendingIntent getResolution() {
        return this.pendingIntent;
    }

    @Override
    public int getStatusCode() {
        return this.statusCode;
    }

    @Override
    public boolean hasResolution() {
        // A resolution exists only for a nonzero status with a PendingIntent; status 0 never has
        // one, even with an intent.
        return (this.statusCode == 0 || this.pendingIntent == null) ? false : true;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.statusCode), this.pendingIntent, this.errorMessage});
    }

    @Override
    public void startResolutionForResult(Activity activity, int status) throws IntentSender.SendIntentException {
        if (hasResolution()) {
            // The status argument becomes the request code the activity gets back in
            // onActivityResult; without a resolution the call does nothing.
            activity.startIntentSenderForResult(this.pendingIntent.getIntentSender(), status, null, 0, 0, 0);
        }
    }

    public ConnectionResult2(int statusCode, PendingIntent pendingIntent) {
        // The message is derived from the status code through ApiCode.getStatusCodeString.
        this(statusCode, pendingIntent, ApiCode.getStatusCodeString(statusCode));
    }

    public ConnectionResult2(int statusCode, PendingIntent pendingIntent, String msg) {
        this.statusCode = statusCode;
        this.pendingIntent = pendingIntent;
        this.errorMessage = msg;
    }
}
