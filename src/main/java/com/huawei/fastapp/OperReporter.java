package com.huawei.fastapp;

import android.content.Context;

/**
 * Reports to the store server: an operation on an app (onProgress) and how a request to a method
 * went (onComplete).
 */
public interface OperReporter {
    void onProgress(Context context, String oper, String uri, int serviceType);

    void onComplete(Context context, String method, String url, long startTime, MethodTimeEvent event);
}
