/*
 * Wraps another MediaDrmCallback so that provisioning requests go to a fixed licenseUrl. The
 * request data is kept, while key requests pass through unchanged. Both fields are public and are
 * read on every call, so reassigning them affects later requests.
 */
package com.huawei.fastapp;

import androidx.media3.exoplayer.drm.ExoMediaDrm;
import androidx.media3.exoplayer.drm.MediaDrmCallback;
import androidx.media3.exoplayer.drm.MediaDrmCallbackException;

import java.util.UUID;

public class LicenseUrlDrmCallback implements MediaDrmCallback {
    public MediaDrmCallback callback;

    public String licenseUrl;

    public LicenseUrlDrmCallback(MediaDrmCallback callback, String licenseUrl) {
        this.callback = callback;
        this.licenseUrl = licenseUrl;
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest provisionRequest)
            throws MediaDrmCallbackException {
        // Only the URL is replaced and the incoming payload is kept. Exceptions from the wrapped
        // callback propagate to the caller.
        return this.callback.executeProvisionRequest(uuid, new ExoMediaDrm.ProvisionRequest(provisionRequest.getData(), this.licenseUrl));
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest keyRequest) throws MediaDrmCallbackException {
        // Key requests keep their own URL, since licenseUrl is not applied here.
        return this.callback.executeKeyRequest(uuid, keyRequest);
    }
}
