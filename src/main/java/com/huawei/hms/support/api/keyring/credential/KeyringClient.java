/*
 * HmsClient for the keyring module, created by KeyringClientBuilder. It passes its context,
 * settings and connection callbacks straight to HmsClient and overrides only getMinApkVersion with
 * a fixed constant.
 */
package com.huawei.hms.support.api.keyring.credential;

import android.content.Context;

import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.HmsClient;

/**
 * HMS client of the keyring module.
 *
 */
final class KeyringClient extends HmsClient {

    public KeyringClient(Context context, ClientSettings settings, BaseHmsClient.OnConnectionFailedListener listener,
            BaseHmsClient.ConnectionCallbacks callbacks) {
        super(context, settings, listener, callbacks);
    }

    @Override
    public int getMinApkVersion() {
        return 40000100;
    }
}
