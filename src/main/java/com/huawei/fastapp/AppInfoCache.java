package com.huawei.fastapp;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * What the center keeps about its hosted apps in the shared (multi-process) MMKV stores: the rpk path each app was
 * last opened from (FastAppOpen), the shell APK versions (ShellAPKVersion) and the rpk package sizes
 * (rpkPackageSize). Stopping the service empties the stores (clear) and, once the about page is gone, removes their
 * files (clearFiles).
 */
public class AppInfoCache {
    private static final String[] STORE_IDS = {"FastAppOpen", "ShellAPKVersion", "rpkPackageSize"};

    public void clear(Context context) {
        for (String id : STORE_IDS) {
            MMKV.mmkvWithID(id, MMKV.MULTI_PROCESS_MODE).clearAll();
        }
    }

    public void clearFiles(Context context) {
        for (String id : STORE_IDS) {
            MMKV.removeStorage(id);
        }
    }
}
