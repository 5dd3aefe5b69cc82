/*
 * Creates one SwanAppSocialShareImpl lazily on the first getInstance call. The method is
 * synchronized, so concurrent first calls still create only one instance.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.swan.SwanAppSocialShareImpl;

public class SocialShareHolder {
    private static volatile SwanAppSocialShareImpl instance;

    public static synchronized SwanAppSocialShareImpl getInstance() {
        if (instance == null) {
            instance = new SwanAppSocialShareImpl();
        }
        return instance;
    }
}
