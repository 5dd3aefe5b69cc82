/*
 * Cipher strategy that chooses a concrete cipher from a numeric type on each call and forwards
 * encrypt or decrypt to it. Types 1 to 4 map to a cipher. Any other type makes both methods log an
 * error and return the input unchanged.
 */
package com.huawei.fastapp;

import android.os.Build;

import com.huawei.location.lite.common.security.OpensslSm4Security;

public class LocationCipher implements CipherStrategy {
    public static final String TAG = "LocationSecurityManager";
    public final int cipherType;

    public LocationCipher(int cipherType) {
        this.cipherType = cipherType;
    }

    @Override
    public String encrypt(String data, String certName) {
        CipherStrategy locationCipher = selectCipher();
        if (locationCipher == null) {
            Logger7.e(TAG, "locationCipher is null");
            return data;
        }
        return locationCipher.encrypt(data, certName);
    }

    /**
     * A new instance is created on every call. Type 3 gives AndroidKeystoreCipher only on API 23
     * or later and NoOpCipher below that. Type 4 always gives NoOpCipher.
     */
    public final CipherStrategy selectCipher() {
        if (cipherType == 1) {
            return new DefaultCipher();
        }
        if (cipherType == 2) {
            return new OpensslSm4Security();
        }
        if (cipherType == 3) {
            if (Build.VERSION.SDK_INT >= 23) {
                return new AndroidKeystoreCipher();
            }
            return new NoOpCipher();
        } else if (cipherType != 4) {
            return null;
        } else {
            return new NoOpCipher();
        }
    }

    @Override
    public String decrypt(String data, String certName) {
        CipherStrategy locationCipher = selectCipher();
        if (locationCipher == null) {
            Logger7.e(TAG, "locationCipher is null");
            return data;
        }
        return locationCipher.decrypt(data, certName);
    }
}
