package com.huawei.fastapp;

import java.util.Collections;
import java.util.List;

/**
 * Whether the running quick app is on the trust list or the block list of a component that the
 * operation config restricts (OperationConfigUtils.parseAdButtonLists stores the lists): the ad
 * button asks isInTrustList/isInBlockList (adButtonTrustList, adButtonBlockList), the shortcut
 * button asks isTrusted/isBlocked (shortcutButtonTrustList, shortcutButtonBlockList). A quick app
 * on neither list, or no running app, is neither trusted nor blocked.
 */
public class TrustBlockList {
    public boolean isInTrustList() {
        return containsCurrentApp("adButtonTrustList");
    }

    public boolean isInBlockList() {
        return containsCurrentApp("adButtonBlockList");
    }

    public boolean isTrusted() {
        return containsCurrentApp("shortcutButtonTrustList");
    }

    public boolean isBlocked() {
        return containsCurrentApp("shortcutButtonBlockList");
    }

    private static boolean containsCurrentApp(String listKey) {
        FastAppInfo3 appInfo = AppContextHolder2.INSTANCE.getAppInfo();
        if (appInfo == null || appInfo.getPackageName() == null) {
            return false;
        }
        List<String> packages = ConfigStorage.getStringList(listKey, Collections.emptyList());
        return packages.contains(appInfo.getPackageName());
    }
}
