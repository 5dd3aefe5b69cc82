package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

/**
 * The app's stored data around a process restart: a fast game is restarted by killing its process,
 * so the app's key-value store (the MMKV file of its package, see KeyValueStore.getStore) is written
 * to disk first.
 */
public final class AppDataHelper {
    private AppDataHelper() {
    }

    public static void saveAppInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        MMKV store = MMKV.mmkvWithID(packageName, MMKV.MULTI_PROCESS_MODE);
        if (store != null) {
            store.sync();
        }
    }
}
