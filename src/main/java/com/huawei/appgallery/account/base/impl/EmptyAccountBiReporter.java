/*
 * Default reporter that AccountBiDelegate holds until a real one is set. Every method, including
 * both loginError overloads, returns without doing anything, so code can call getReport() and
 * report events before any reporter is installed.
 */
package com.huawei.appgallery.account.base.impl;

import androidx.annotation.Nullable;

import com.huawei.appgallery.account.base.api.AccountBiPriority;
import com.huawei.appgallery.account.base.api.IAccountBiReporter;

class EmptyAccountBiReporter implements IAccountBiReporter {

    public EmptyAccountBiReporter() {
    }

    @Override
    public void loginError(String eventId, String methodName, @Nullable Integer errorCode, String errorDesc) {
        /* no op */
    }

    @Override
    public void loginError(String eventId, String methodName, @Nullable Integer errorCode, String errorDesc, AccountBiPriority priority) {
        /* no op */
    }


    @Override
    public void globalStartupError(int eventCode, String methodName, int eventType) {
        /* no op */
    }

    @Override
    public void globalStartupTime(String methodName, long startTime) {
        /* no op */
    }
}
