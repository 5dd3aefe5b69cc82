package com.huawei.hms.jsb.sdk.remote;

import android.os.IInterface;

/**
 * SafetyCheck interface to check the checkSubApp's safety
 *
 */
public interface IJSCoreSafetyChecker extends IInterface {

    /**
     * The notifier is a proxy to the caller's binder, and results return through it.
     */
    public void checkSubAppSafety(String subAppID, String[] strings, ISafetyCheckerNotifier iSafetyCheckerNotifier,
        String signature);
}
