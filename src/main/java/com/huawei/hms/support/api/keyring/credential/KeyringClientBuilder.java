/*
 * Factory that CredentialHmsService hands to HuaweiApi so it can create a KeyringClient.
 * buildClient forwards every argument unchanged and keeps no state of its own.
 */
package com.huawei.hms.support.api.keyring.credential;

import android.content.Context;

import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;

/**
 * Builder of the keyring module client.
 *
 */
final class KeyringClientBuilder extends AbstractClientBuilder<KeyringClient, KeyringApiOptions> {
    public KeyringClientBuilder() {}

    @Override
    public KeyringClient buildClient(Context context, ClientSettings clientSettings,
            BaseHmsClient.OnConnectionFailedListener listener, BaseHmsClient.ConnectionCallbacks callbacks) {
        // A new client is built on each call; none is cached.
        return new KeyringClient(context, clientSettings, listener, callbacks);
    }
}
