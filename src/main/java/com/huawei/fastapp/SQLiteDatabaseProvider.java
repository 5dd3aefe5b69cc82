/*
 * Adapts an SQLiteOpenHelper to the media3 DatabaseProvider interface: both getters delegate
 * straight to the helper passed at construction, so opening, creating and upgrading the database
 * follow that helper's own behaviour.
 */
package com.huawei.fastapp;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.database.DatabaseProvider;

@UnstableApi
public final class SQLiteDatabaseProvider implements DatabaseProvider {

    /**
     * The open helper.
     */
    public final SQLiteOpenHelper openHelper;

    /**
     * SQLite database provider
     *
     * @param openHelper SQLite helper
     */
    public SQLiteDatabaseProvider(SQLiteOpenHelper openHelper) {
        this.openHelper = openHelper;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return openHelper.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return openHelper.getWritableDatabase();
    }
}
