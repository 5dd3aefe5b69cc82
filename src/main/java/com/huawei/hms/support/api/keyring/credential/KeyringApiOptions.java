package com.huawei.hms.support.api.keyring.credential;

import com.huawei.hms.api.Api;

/**
 * Options of the keyring module client.
 *
 */
final class KeyringApiOptions implements Api.ApiOptions.HasOptions {
    /**
     * Carries no options, so instances hold no state.
     */
    public KeyringApiOptions() {}
}
