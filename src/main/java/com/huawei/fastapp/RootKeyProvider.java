/*
 * Builds one RootKeyUtil per process, lazily and under a lock. Its inputs are the device ID, a
 * locally created key part, a constant part and a random IV string kept in secret preferences.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.net.UriUtil;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.secure.android.common.encrypt.utils.RootKeyUtil;

/**
 * Provides the root key for unique certain application
 */
public class RootKeyProvider {
    public static final Object lock = new Object();

    public static final String ROOT_IV_KEY_PARAM = "appgallery.root.iv.key.param";

    public static RootKeyUtil rootKey;

    public static RootKeyUtil getRootKey() {
        // The lock makes concurrent first calls build the key only once.
        synchronized (lock) {
            if (rootKey == null) {
                String rootKeyStr = DeviceInfoUtil3.getDeviceId(ApplicationWrapper.d().b());
                String rootSubKeyStr = ActivityUtils2.getOrCreateKeyPart();
                String keyPart = UriUtil.KEYPART3;

                BaseSharedPref secretSharedPreferences = new SecretSharedPreferences("DeviceSessionV4");
                String rootIvKeyStr = secretSharedPreferences.getString(ROOT_IV_KEY_PARAM, null);
                // On first use a 16-character random string is generated and saved, so later
                // launches rebuild the same key from the stored value.
                if (TextUtils.isEmpty(rootIvKeyStr)) {
                    rootIvKeyStr = SecurityUtils.generateRandomString(16);
                    secretSharedPreferences.putString(ROOT_IV_KEY_PARAM, rootIvKeyStr);
                }
                rootKey = RootKeyUtil.newInstance(rootKeyStr, rootSubKeyStr, keyPart, rootIvKeyStr);
            }
        }
        return rootKey;
    }
}
