package com.huawei.fastapp.app.storage.database.tables;

import android.net.Uri;

import com.huawei.fastapp.app.storage.database.AppStorageContract;

/**
 * The discovery_plugins table of PluginDBHelper; its URI is the one that changes to the stored plug-ins are announced on.
 */
public final class DiscoveryPluginsTable {
    public static final String TABLE_NAME = "discovery_plugins";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AppStorageContract.AUTHORITY + "/" + TABLE_NAME);

    private DiscoveryPluginsTable() {
    }
}
