/*
 * No-op ISwanAppHistory: both URI builders ignore their arguments and return Uri.EMPTY, both
 * queries return null, and the server update does nothing.
 */
package com.baidu.swan.api.impl;

import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.swan.api.interfaces.ISwanAppHistory;

public class DefaultHistoryImpl implements ISwanAppHistory {
    @NonNull
    @Override
    public Uri buildBaseSwanHistoryUri(int tagId, @Nullable String authorityStr) {
        // Uri.EMPTY keeps the @NonNull contract, so callers need no null check on it.
        return Uri.EMPTY;
    }

    @NonNull
    @Override
    public Uri buildCompleteSwanHistoryUri(int tagId) {
        return Uri.EMPTY;
    }

    @Override
    public Cursor querySwanHistoryByTitle(String appTitle) {
        // Callers must null-check the Cursor from either query before reading it.
        return null;
    }

    @Override
    public Cursor queryAllHistoryOrderByTime() {
        return null;
    }

    @Override
    public void updateHistoryDataFromServerAsync() {
        // do nothing
    }
}
