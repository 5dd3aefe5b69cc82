package com.huawei.fastapp;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

/**
 * Whether the app can keep its data on the system partition (StorageUtils.getAppStorageInfo; from
 * API 24 it always does): it can when the app's own files directory resolves.
 */
public final class StorageSupport {
    private static final StorageSupport INSTANCE = new StorageSupport();

    private StorageSupport() {
    }

    public static StorageSupport getInstance() {
        return INSTANCE;
    }

    public boolean isSystemStorageSupported() {
        return ApplicationWrapper.getInstance().getContext() != null
                && ApplicationWrapper.getInstance().getContext().getFilesDir() != null;
    }
}
