package com.huawei.fastapp.app.databasemanager;

import android.content.Context;

import com.huawei.fastapp.KeyValueStore;

/**
 * The user's remembered web-jump choice per app (DeeplinkDialog: "always allow" and "allow for 7/30 days").
 * The choice goes into the webPage_jump table's choice_result, where the jump settings screens read it; the time
 * the remembered choice runs out is kept beside the dialog's reject time, in the app's key-value store.
 */
public final class RememberDbManager {
    private static final RememberDbManager INSTANCE = new RememberDbManager();

    private RememberDbManager() {
    }

    public static RememberDbManager getInstance() {
        return INSTANCE;
    }

    /**
     * Saves the choice (e.g. "remember_allow") for the package; expiryMillis is the wall-clock time it runs out
     * (Long.MAX_VALUE = never).
     */
    public void saveRememberRecord(Context context, String packageName, String result, long expiryMillis) {
        FastAppCenterDbLogic.getInstance().asyncInsertOrUpdateRememberChoice(context, packageName, result);
        KeyValueStore.getStore(packageName).putLong("rememberExpiry_" + packageName, expiryMillis);
    }
}
