/*
 * Stores and reads a detailId string for each quick-app package name in provider-backed
 * preferences, using two separate key namespaces: one for general detail pages and one for
 * desktop-shortcut entries. Each getter and setter checks for an empty package name and for
 * missing preferences before it touches storage. In those cases a getter returns "" and a setter
 * does nothing. A value written by a setter is read back only by the getter that uses the same
 * prefix.
 */
package com.huawei.quickgame.quickmodule.utils;

import android.text.TextUtils;

import com.huawei.fastapp.FastAppPreferencesUtil;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 缓存快应用详情页detailId的管理器
 *
 */
public class DetailIdCacheManager {

    private static final String TAG = "DetailIdCacheManager";

    /**
     * The full key is this prefix plus the package name, e.g. "general_detailId_" +
     * "com.example.app" gives "general_detailId_com.example.app".
     */
    private static final String PREFIX = "general_detailId_";

    /**
     * A distinct prefix lets a shortcut detailId and a general detailId for the same package sit
     * under different keys, so saving one never overwrites the other.
     */
    private static final String PREFIX_SHORTCUT = "shortcut_detailId_";

    /**
     * Created eagerly and shared by all callers; the class keeps no mutable fields, so sharing one
     * instance carries no per-caller state.
     */
    private static final DetailIdCacheManager INSTANCE = new DetailIdCacheManager();

    private DetailIdCacheManager() {
    }

    public static DetailIdCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * 获取快应用详情页的Id
     *
     * @param packageName 快应用包名
     * @return detailId
     */
    public String getDetailId(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            FastLogUtils.wF(TAG, "getDetailId packageName is null.");
            return "";
        }
        // Missing preferences give the same "" as an unsaved key, so callers cannot tell "not
        // stored" from "storage unavailable".
        if (FastAppPreferencesUtil.getPreferences() == null) {
            FastLogUtils.wF(TAG, "getDetailId preferences is null.");
            return "";
        }
        // The default "" is what comes back when nothing was ever saved for this package.
        String detailId = FastAppPreferencesUtil.getPreferences().getStringByProvider(PREFIX + packageName, "");
        FastLogUtils.iF(TAG, "getDetailId packageName: " + packageName + ", detailId: " + detailId);
        return detailId;
    }

    /**
     * 获取桌面快捷方式快应用详情页的Id
     *
     * @param packageName 快应用包名
     * @return detailId
     */
    public String getShortCutDetailId(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            FastLogUtils.wF(TAG, "getShortCutDetailId packageName is null.");
            return "";
        }
        if (FastAppPreferencesUtil.getPreferences() == null) {
            FastLogUtils.wF(TAG, "getShortCutDetailId preferences is null.");
            return "";
        }
        String detailId = FastAppPreferencesUtil.getPreferences().getStringByProvider(PREFIX_SHORTCUT + packageName, "");
        FastLogUtils.iF(TAG, "getShortCutDetailId packageName: " + packageName + ", detailId: " + detailId);
        return detailId;
    }

    /**
     * 保存快应用详情页的detailId
     *
     * @param packageName 快应用包名
     * @param detailId    包名对应的detailID
     */
    public void saveDetailId(String packageName, String detailId) {
        // The log comes before validation, so rejected calls with an empty package name are logged
        // too.
        FastLogUtils.iF(TAG, "saveDetailId packageName: " + packageName + ", detailId: " + detailId);
        if (TextUtils.isEmpty(packageName)) {
            FastLogUtils.wF(TAG, "saveDetailId packageName is null.");
            return;
        }
        // A null detailId is stored as "", which matches what the getter returns for an absent
        // key; saving null therefore behaves like clearing the entry.
        String savedDetailId = detailId;
        if (detailId == null) {
            savedDetailId = "";
        }
        if (FastAppPreferencesUtil.getPreferences() == null) {
            FastLogUtils.wF(TAG, "saveDetailId preferences is null.");
            return;
        }
        FastAppPreferencesUtil.getPreferences().putStringByProvider(PREFIX + packageName, savedDetailId);
    }

    /**
     * 保存桌面快捷方式快应用详情页的detailId
     *
     * @param packageName 快应用包名
     * @param detailId    包名对应的detailID
     */
    public void saveShortCutDetailId(String packageName, String detailId) {
        FastLogUtils.iF(TAG, "saveShortCutDetailId packageName: " + packageName + ", detailId: " + detailId);
        if (TextUtils.isEmpty(packageName)) {
            FastLogUtils.wF(TAG, "saveShortCutDetailId packageName is null.");
            return;
        }
        // The null handling is written the other way round from saveDetailId, but the result is
        // the same: null becomes "".
        String savedDetailId = "";
        if (detailId != null) {
            savedDetailId = detailId;
        }
        if (FastAppPreferencesUtil.getPreferences() == null) {
            FastLogUtils.wF(TAG, "saveShortCutDetailId preferences is null.");
            return;
        }
        FastAppPreferencesUtil.getPreferences().putStringByProvider(PREFIX_SHORTCUT + packageName, savedDetailId);
    }
}
