/*
 * Wraps a credential API call that returns no data: the superclass holds the request fields, and
 * parsing any response yields null.
 */
package com.huawei.hms.support.api.keyring.credential;

import android.content.Context;

final class VoidCredentialCall extends AbstractCredentialApiCall<Void> {
    public VoidCredentialCall(Context context, String apiName, String jsonParams, boolean isReportAnalytics) {
        super(context, apiName, jsonParams, isReportAnalytics);
    }

    @Override
    public Void parseResponse(String json, int code, String message) {
        // The json, code and message arguments are ignored.
        return null;
    }
}
