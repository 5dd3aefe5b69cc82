package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * ResultListener
 * Async result callback: onSuccess receives the value, and onError receives a code and a message.
 */
public interface ResultListener<T> {
    /**
     * onResult
     * @param sqliteDatabase sqliteDatabase
     */
    default void onResult(@NonNull SupportSQLiteDatabase sqliteDatabase) {
    }

    /**
     * onSuccess
     *
     * @param result T
     */
    void onSuccess(T result);

    /**
     * onError
     *
     * @param errCode int
     * @param errMsg String
     */
    void onError(final int errCode, final String errMsg);
}
