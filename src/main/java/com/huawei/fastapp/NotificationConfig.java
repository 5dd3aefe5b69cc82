/*
 * Decides whether a package name is allowed, using a built-in list and package sets persisted in
 * an MMKV store. saveConfig and saveOperList write those sets, and isPackageAllowed and
 * isCurrentAppAllowed read them. One lazily created instance shares the store, which is opened in
 * the constructor and opened again before each write if it is still missing.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotificationConfig {

    public static final String TAG = "NotificationCfg";

    public static final String KEY_COMMON = "common";

    public static final String KEY_OPER = "oper";

    public static final int MAX_COMMON_INDEX = 10;

    public MMKV mmkv = null;

    public static volatile NotificationConfig INSTANCE;

    /**
     * Zero-length array used only as the monitor for getInstance.
     */
    public static final byte[] LOCK = new byte[0];

    public final List<String> whiteListPackages = new ArrayList<String>() {{
            add("com.hw.map.petaltravels");
        }};

    public NotificationConfig() {
        initMmkv();
    }

    public static NotificationConfig getInstance() {
        // Double-checked locking; the volatile field makes a fully built instance visible to
        // threads that skip the lock.
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new NotificationConfig();
                }
            }
        }
        return INSTANCE;
    }

    public final boolean isInCommonWhitelist(String pkgName) {
        if (mmkv == null) {
            return false;
        }
        if (isInWhitelist(pkgName, KEY_COMMON)) {
            return true;
        }
        // Suffixes 1 to 9 follow the unsuffixed key, giving ten lists, and a match in any one of
        // them allows the package.
        for (int i = 1; i < MAX_COMMON_INDEX; i++) {
            if (isInWhitelist(pkgName, getCommonKey(i))) {
                return true;
            }
        }
        return false;
    }

    public final boolean isInWhitelist(String pkgName, String key) {
        if (mmkv == null) {
            return false;
        }
        String localKey = "notiwl_" + key;
        Set<String> pkgs = mmkv.getStringSet(localKey, null);
        // A set holding only "none" allows nothing, and one holding only "all" allows every
        // package; when other entries sit alongside them, these words are matched as plain names.
        if (pkgs == null || (pkgs.size() == 1 && pkgs.contains("none"))) {
            return false;
        } else if (pkgs.size() == 1 && pkgs.contains("all")) {
            return true;
        }
        return pkgs.contains(pkgName);
    }

    public final String getCommonKey(int suffix) {
        return KEY_COMMON + suffix;
    }

    public final void initMmkv() {
        // When opening fails, mmkv stays null, so the read paths answer false and this method
        // tries again on the next write.
        if (mmkv != null) {
            return;
        }
        try {
            mmkv = MMKV.mmkvWithID("white_list", 2);
        } catch (IllegalStateException e) {
            FastLogUtils.eF(TAG, "get mmkv with IllegalStateException");
        } catch (Exception e1) {
            FastLogUtils.eF(TAG, "get mmkv with unknown Exception");
        }
    }

    public boolean isCurrentAppAllowed() {
        // Under the APK loader every package is allowed, before any lookup.
        if (QAEnvironment.isApkLoader()) {
            return true;
        }

        FastAppInfo3 fastAppInfo = AppContextHolder2.INSTANCE.getAppInfo();
        if (fastAppInfo == null) {
            return false;
        }
        return isPackageAllowed(fastAppInfo.getPackageName());
    }

    public boolean isPackageAllowed(String pkgName) {
        if (QAEnvironment.isApkLoader()) {
            return true;
        }
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        // Order: built-in list, then the ten common lists, then the oper list.
        if (whiteListPackages.contains(pkgName)) {
            return true;
        }

        return isInCommonWhitelist(pkgName) || isInWhitelist(pkgName, KEY_OPER);
    }

    public final void storeList(JSONArray packages, String key) {
        String localKey = "notiwl_" + key;
        try {
            initMmkv();

            if (packages == null) {
                // A null array deletes the stored set, and any other array replaces it; every
                // failure, including an mmkv still null after the retry, is logged and swallowed.
                mmkv.remove(localKey);
            } else {
                mmkv.putStringSet(localKey, new HashSet<>(packages.toJavaList(String.class)));
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "store config with unknown exception");
        }
    }

    public void saveConfig(JSONObject config) {
        try {
            // Source keys notiwl, notiwl1 to notiwl9 map to the stored lists common, common1 to
            // common9; an exception escaping here stops the loop and leaves later lists as they
            // were.
            storeList(config.getJSONArray("notiwl"), KEY_COMMON);

            for (int i = 1; i < MAX_COMMON_INDEX; i++) {
                storeList(config.getJSONArray("notiwl" + i), getCommonKey(i));
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "save commonConf with exception" + e);
        }
    }

    public void saveOperList(JSONArray packages) {
        storeList(packages, KEY_OPER);
    }
}
