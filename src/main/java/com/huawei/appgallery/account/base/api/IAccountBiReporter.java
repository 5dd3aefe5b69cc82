/*
 * Receives account BI events: login errors with an optional error code and an optional priority,
 * startup errors by event code and type, and startup timings.
 */
package com.huawei.appgallery.account.base.api;

import androidx.annotation.Nullable;

public interface IAccountBiReporter {
    void loginError(String eventId, String methodName, @Nullable Integer errorCode, String errorDesc);

    void loginError(String eventId, String methodName, @Nullable Integer errorCode, String errorDesc, AccountBiPriority priority);

    void globalStartupError(int eventCode, String methodName, int eventType);

    void globalStartupTime(String methodName, long startTime);
}
