package com.huawei.fastapp;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the recently used apps (AppContext2.getRecentUseList) into the items of the menu's
 * "recentusercard". Inferred from MenuRecentUseCard and MenuHorizontalCardAdapter, which show and
 * report only InstalledAppItem entries (name, package name, app id; the icon is loaded from the
 * item), so each app becomes one InstalledAppItem, in the list's order.
 */
public final class RecentCardItemHelper {
    private RecentCardItemHelper() {
    }

    public static List<InstalledAppItem> buildItems(Context context, List<FastAppInfo3> recentUseList) {
        List<InstalledAppItem> items = new ArrayList<>();
        if (recentUseList == null) {
            return items;
        }
        for (FastAppInfo3 appInfo : recentUseList) {
            InstalledAppItem item = new InstalledAppItem();
            item.setPackageName(appInfo.getPackageName());
            item.setName(appInfo.getName());
            item.setAppId(appInfo.getAppId());
            item.setAppType(appInfo.getAppType());
            item.setDetailType(appInfo.getDetailType());
            item.setExemptionType(appInfo.getExemptionType());
            item.setIconUrl(appInfo.getIconUrl());
            item.setLoadPath(appInfo.getAppPath());
            item.setVersionCode(appInfo.getVersionCode());
            item.setVersionName(appInfo.getVersionName());
            item.setMinPlatformVersion(appInfo.getMinPlatformVersion());
            items.add(item);
        }
        return items;
    }
}
