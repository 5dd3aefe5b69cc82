/*
 * Delivers a request's result as a String to the callback, with or without an Android Context
 * supplied.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.quickgame.ges.BaseHttpRequest;

public interface RequestFetcher {
    void fetchWithContext(Context context, BaseHttpRequest.SimpleRequestCallback<String> callback);

    void fetch(BaseHttpRequest.SimpleRequestCallback<String> callback);
}
