/*
 * Exposes preload data to JS: each JavascriptInterface method forwards straight to a
 * PreloadController built from the app instance passed to the constructor, so the data belongs to
 * that instance.
 */
package com.huawei.ascf.framework.runtime.bridge;

import android.webkit.JavascriptInterface;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.capability.preload.PreloadController;

/**
 * Legacy native properties exposed to the JS environment.
 */
@KeepNotProguard
public class LegacyNative {

    private final PreloadController mPreloadController;

    /**
     * Constructor.
     *
     * @param appInstance Application instance
     */
    public LegacyNative(AppInstance appInstance) {
        mPreloadController = new PreloadController(appInstance);
    }

    @JavascriptInterface
    public String getBackgroundFetchDataFromNative() {
        return mPreloadController.getBackgroundFetchDataFromNative();
    }

    @JavascriptInterface
    public void setToCache(String cacheData) {
        // The string from JS is passed unchanged to saveFetchToken.
        mPreloadController.saveFetchToken(cacheData);
    }
}
