package com.huawei.fastapp.app.storage.database.tables;

import android.net.Uri;

import com.huawei.fastapp.app.storage.database.AppStorageContract;

/**
 * The discover_scenes table of PluginDBHelper; its URI is the one that changes to the stored scenes are announced on.
 */
public final class DiscoverScenesTable {
    public static final String TABLE_NAME = "discover_scenes";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AppStorageContract.AUTHORITY + "/" + TABLE_NAME);

    private DiscoverScenesTable() {
    }
}
