/*
 * Process-wide registry of six collaborators behind a lazily created singleton. Each is stored by
 * its setter and returned by its getter, and a getter returns null until its setter has run.
 * Setters replace the current value without checks, and null is accepted.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.ad.AdDisplayManager;

/**
 * ServiceLocator Class.
 *
 */
public class ServiceLocator {
    /**
     * volatile, so a thread that sees a non-null instance in the unlocked check sees it fully
     * constructed.
     */
    public static volatile ServiceLocator instance;

    public AccountProvider accountProvider;

    public CacheProvider cacheProvider;

    public ParamsListener storageProvider;

    public AdDisplayManager resourceProvider;

    public CertCheckerHook networkAdapter;

    public LiteGameService imageLoader;

    /**
     * get ServiceLocator instance.
     *
     * @return ServiceLocator instance.
     */
    public static ServiceLocator getInstance() {
        if (instance == null) {
            synchronized (ServiceLocator.class) {
                // Rechecked under the lock so threads that waited on it do not create a second
                // instance.
                if (instance == null) {
                    instance = new ServiceLocator();
                }
            }
        }
        return instance;
    }

    public AccountProvider getAccountProvider() {
        return accountProvider;
    }

    public CacheProvider getCacheProvider() {
        return cacheProvider;
    }

    public ParamsListener getStorageProvider() {
        return storageProvider;
    }

    public AdDisplayManager getResourceProvider() {
        return resourceProvider;
    }

    public CertCheckerHook getNetworkAdapter() {
        return networkAdapter;
    }

    public LiteGameService getImageLoader() {
        return imageLoader;
    }

    public void setAccountProvider(AccountProvider provider) {
        accountProvider = provider;
    }

    public void setCacheProvider(CacheProvider provider) {
        cacheProvider = provider;
    }

    public void setStorageProvider(ParamsListener provider) {
        storageProvider = provider;
    }

    public void setResourceProvider(AdDisplayManager provider) {
        resourceProvider = provider;
    }

    public void setNetworkAdapter(CertCheckerHook adapter) {
        networkAdapter = adapter;
    }

    public void setImageLoader(LiteGameService loader) {
        imageLoader = loader;
    }
}
