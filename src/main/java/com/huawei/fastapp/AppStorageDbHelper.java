/*
 * Keeps one SQLite file per package, holding a single key/value table, and opens a shared
 * connection to it lazily under a lock. getDatabase calls openDatabase, which returns at once if
 * the connection is already open. Otherwise it tries getWritableDatabase up to twice, deleting the
 * file before the second try and waiting 30 ms on the lock after each failure. When a connection
 * opens, it checks that the table exists and caps the file size. closeDatabase and
 * deleteDatabaseFile release the connection under the same lock, so a later getDatabase reopens
 * it.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.quickapp.framework.QAEnvironment;

public class AppStorageDbHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "app_storage";
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_VALUE = "value";

    public static final int DB_VERSION = 1;
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes; the product is computed in int range and widened to
     * long.
     */
    public static final long MAX_DB_SIZE_BYTES = 50 * 1024 * 1024;

    public static final String STORAGE_TABLE_NAME = "app_storage";
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + STORAGE_TABLE_NAME + " ("
        + COLUMN_KEY + " " + "TEXT PRIMARY KEY,"
        + COLUMN_VALUE + " TEXT NOT NULL"
        + ")";

    public static final String ACTION_DB_CREATED = "action_storage_db_created";
    public static final String LOG_TAG = "HwSQLiteOpenHelper";

    public static final int RETRY_WAIT_MS = 30;

    /**
     * Shared connection: openDatabase sets it and closeDatabase clears it, each while holding
     * lock.
     */
    public SQLiteDatabase db;
    public final Object lock = new Object();
    public Context context;
    /**
     * Unlike the file name built in the constructor, this has no ".db" suffix: package "a.b" gives
     * file "app.a.b.db" but dbName "app.a.b".
     */
    public String dbName;

    public AppStorageDbHelper(Context context, String packageName) {
        super(context, "app." + packageName + ".db", null, DB_VERSION);
        this.context = context;
        this.dbName = "app." + packageName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
        // The broadcast carries no extras and is sent only when the debug server is connectable.
        if (QAEnvironment.getDebugServerConnectable()) {
            Intent intent = new Intent(ACTION_DB_CREATED);
            LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 关闭数据库
     */
    public void closeDatabase() {
        synchronized (lock) {
            // Repeated calls do nothing; clearing db is what makes the next openDatabase reopen
            // instead of returning early.
            if (db != null && db.isOpen()) {
                db.close();
                db = null;
            }
        }
    }

    public final void ensureTable(@NonNull SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // A lookup in sqlite_master that returns no rows means the table is missing. Any
            // exception is swallowed, so the table is left as it was.
            String query = "SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = '" + STORAGE_TABLE_NAME + "'";
            cursor = db.rawQuery(query, null);
            if (cursor == null || cursor.getCount() <= 0) {
                db.execSQL(CREATE_TABLE_SQL);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final boolean deleteDatabaseFile() {
        // Closes first so the connection is released before Context.deleteDatabase removes the
        // file.
        closeDatabase();
        return context.deleteDatabase(getDatabaseName());
    }

    public final void openDatabase() {
        synchronized (lock) {
            if (db != null && db.isOpen()) {
                return;
            }

            int tries = 0;
            // Two attempts: the first opens normally and the second opens after the file is
            // deleted. If both throw SQLiteException, db stays null.
            while (tries < 2) {
                try {
                    if (tries == 1) {
                        deleteDatabaseFile();
                    }
                    db = getWritableDatabase();
                    break;
                } catch (SQLiteException ex) {
                    try {
                        // wait releases lock during the pause, so other threads can enter
                        // closeDatabase or openDatabase meanwhile. An interrupt restores the flag
                        // and the loop continues.
                        lock.wait(RETRY_WAIT_MS);
                    } catch (InterruptedException exc) {
                        Thread.currentThread().interrupt();
                    }
                }
                tries++;
            }
            // Both attempts failed, so the table check and the size cap are skipped and
            // getDatabase returns null.
            if (db == null) {
                return;
            }
            ensureTable(db);
            db.setMaximumSize(MAX_DB_SIZE_BYTES);
        }
    }

    /**
     * get database
     */
    @Nullable
    public SQLiteDatabase getDatabase() {
        // Can return null when opening failed twice, hence @Nullable.
        openDatabase();
        return db;
    }

}
