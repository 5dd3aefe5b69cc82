package com.huawei.hms.support.api.keyring.credential;

import android.content.Context;

/**
 * A privileged keyring call: the credential API call whose answer is parsed by parseResult.
 */
public abstract class ApiRequest<T> extends AbstractCredentialApiCall<T> {
    public ApiRequest(Context context, String uri, String requestData, boolean reportAnalytics) {
        super(context, uri, requestData, reportAnalytics);
    }

    @Override
    public T parseResponse(String json, int errorCode, String errorReason) {
        return parseResult(json, errorCode, errorReason);
    }

    public abstract T parseResult(String result, int resultCode, String errorReason);
}
