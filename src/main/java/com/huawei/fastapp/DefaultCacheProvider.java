package com.huawei.fastapp;

import android.app.Application;

import com.facebook.soloader.SoLoader;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

/**
 * The native-library cache QuickAppInitializer registers when the host gives none: ready once the library loader
 * is set up; prepare sets it up over the app's own native library folder (as SoLoaderAdapterImpl), since this host
 * ships its libraries with the app and fetches none.
 */
public class DefaultCacheProvider implements CacheProvider {
    @Override
    public boolean isReady() {
        return SoLoader.isInitialized();
    }

    @Override
    public void prepare() {
        Application application = (Application) ApplicationWrapper.d().b().getApplicationContext();
        new SoLoaderAdapterImpl().initLoader(application);
    }
}
