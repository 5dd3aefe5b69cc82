/*
 * Checks whether a package name is in the union-menu whitelist. The list is a string set in the
 * MMKV store "white_list" under whiteListKey. An empty name, a missing key, an empty set or a
 * "none" entry gives false; an "all" entry gives true; otherwise the set must contain the name.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.Set;

/**
 * 联盟菜单显隐控制白名单
 */
public class UnionMenuShowOrHideWhiteListUtils {

    public static final String TAG = "UnionMenuShowOrHideWhiteListUtils";

    public static final String whiteListKey = "f_u_m_h_f";

    /**
     * 判断是否在白名单中
     *
     * @param packageName 当前包名
     * @return true 在白名单中，false 不在白名单中
     */
    public static boolean isInWhiteList(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        final MMKV mmkv = MMKV.mmkvWithID("white_list", 2);
        final boolean mult = mmkv.contains(whiteListKey);
        if (!mult) {
            return false;
        }
        final Set<String> disableAppList = mmkv.getStringSet(whiteListKey, null);
        // "none" is tested before "all", so a set holding both gives false.
        if (CollectionUtils.isEmpty(disableAppList) || disableAppList.contains("none")) {
            return false;
        }
        if (disableAppList.contains("all")) {
            return true;
        }
        final Set<String> whiteList = disableAppList;
        return whiteList.contains(packageName);
    }
}
