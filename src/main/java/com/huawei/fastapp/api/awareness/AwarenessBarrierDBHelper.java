/*
 * Creates the local SQLite database that holds a single barrier table, whose rows link a barrier
 * key to its app ID, package name and notification JSON.
 */
package com.huawei.fastapp.api.awareness;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AwarenessBarrierDBHelper extends SQLiteOpenHelper {
    public static final String TAG = "AwarenessDBHelper";

    public static final String DB_NAME = "com.huawei.fastapp.awareness.db";

    public static final String TABLE_BARRIER = "barrier";

    public static final String COLUMN_DATA_ID = "data_id";

    public static final String COLUMN_APP_ID = "app_id";

    public static final String COLUMN_PKG_NAME = "pkg_name";

    public static final String COLUMN_BARRIER_KEY = "barrier_key";

    public static final String COLUMN_NOTIFICATION = "notification";

    public static final int DB_VERSION = 1;

    /**
     * data_id is INTEGER PRIMARY KEY, so SQLite fills it with the row ID on insert; every other
     * column rejects null.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS barrier "
            + "(data_id INTEGER PRIMARY KEY, "
            + "app_id TEXT NOT NULL, "
            + "pkg_name TEXT NOT NULL, "
            + "barrier_key TEXT NOT NULL,"
            + "notification TEXT NOT NULL)";

    public AwarenessBarrierDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, so with DB_VERSION 1 and an empty
        // onUpgrade, a changed CREATE_TABLE_SQL never reaches databases that already exist.
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // nothing to migrate
    }
}
