/*
 * Generic callback base that passes response parsing to a subclass's parse method, with the
 * minimum APK version fixed at 64000000 and the API level at 3.
 */
package com.huawei.hms.support.api.tss.callback;

import android.content.Context;

import org.json.JSONException;

public abstract class ParsedCallback<T> extends BaseCallback<T> {
    public ParsedCallback(Context context, String tssApiType, String appId, boolean jsonResp) {
        super(context, tssApiType, appId, jsonResp);
    }

    @Override
    public T parseResponse(String responseStr) throws JSONException {
        return parse(responseStr);
    }

    @Override
    public int getMinApkVersion() {
        return 64000000;
    }

    @Override
    public int getApiLevel() {
        return 3;
    }

    /**
     * Subclasses turn the raw response string into T and may throw JSONException on malformed
     * input.
     */
    public abstract T parse(String responseStr) throws JSONException;
}
