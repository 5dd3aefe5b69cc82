/*
 * Static factory that logs the SDK version and returns a new PrivilegedCredentialClientImpl for
 * the given context on each call; the class cannot be instantiated.
 */
package com.huawei.hms.support.api.keyring.credential;

import android.content.Context;

import com.huawei.hms.support.log.HMSLog;

/**
 * For Fast Apps and H5 Apps
 *
 */
public final class PrivilegedCredentialManager {

    private PrivilegedCredentialManager() {
    }

    public static PrivilegedCredentialClient getPrivilegedCredentialClient(Context context) {
        HMSLog.i("PrivilegedCredentialManager", "keyring sdk version: 60900302");
        return new PrivilegedCredentialClientImpl(context);
    }
}
