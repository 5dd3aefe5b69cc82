package com.huawei.fastapp;

import java.util.List;
import java.util.Map;

/**
 * The app info screen (HistoryAppInfoActivity) as its data loaders see it: the storage sizes and the permissions
 * of the app it shows.
 */
public interface AppInfoView {
    void onCacheSizeUpdated(long dataSize, long cacheSize);

    void onPermissionInfo(List<InstalledAppPermissionInfo> permissions, Map<String, String> permissionNames);
}
