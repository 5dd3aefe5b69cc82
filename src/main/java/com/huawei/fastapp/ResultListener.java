package com.huawei.fastapp;

import androidx.annotation.NonNull;

/**
 * ResultListener
 */
public interface ResultListener {
    /**
     * onResult
     * @param sqliteDatabase sqliteDatabase
     */
    void onResult(@NonNull SqliteDatabase sqliteDatabase);
}
