/*
 * Opens the per-package SQLite file "app.<packageName>.db" and keeps one open handle to it for the
 * key-value table. getDatabase reopens the handle on demand under a lock. If opening fails, it
 * deletes the file and tries once more, then makes sure the table exists and caps the file size.
 * onCreate creates the table for a new file and, when a debug server is connectable, sends a local
 * broadcast. closeDatabase drops the handle so the next getDatabase opens it again.
 */
package com.huawei.fastapp.api.module.storage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXEnvironment;

/**
 * a SQLite helper which initialize a database for storage
 */
public class StorageDbHelper extends SQLiteOpenHelper {
    public static final String DEFAULT_TABLE_NAME = "app_storage";
    public static final String TABLE_NAME = DEFAULT_TABLE_NAME;
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_VALUE = "value";
    private static final int DB_VERSION = 1;
    /**
     * Pause after a failed open attempt, taken with lock.wait.
     */
    private static final int RETRY_WAIT_MS = 30;
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes, passed to setMaximumSize.
     */
    private static final long MAX_DB_SIZE = 50 * 1024 * 1024;
    private static final String LOG_TAG = "HwSQLiteOpenHelper";
    /**
     * a database instance
     */
    private SQLiteDatabase database;
    private String databaseName;
    /**
     * Guards database in ensureDatabase and closeDatabase so threads do not open or close it at
     * the same time.
     */
    private final Object lock = new Object();
    private Context context;
    private static final String ACTION_DB_CREATED = "action_storage_db_created";
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COLUMN_KEY + " TEXT PRIMARY KEY," + COLUMN_VALUE + " TEXT NOT NULL)";


    public StorageDbHelper(Context context, String packageName) {
        super(context, "app." + packageName + ".db", null, DB_VERSION);
        this.context = context;
        this.databaseName = "app." + packageName + ".db";
    }

    @Nullable
    public SQLiteDatabase getDatabase() {
        ensureDatabase();
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE_SQL);
        if (WXEnvironment.getDebugServerConnectable()) {
            Intent msgIntent = new Intent(ACTION_DB_CREATED);
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    private void ensureDatabase() {
        synchronized (lock) {
            if (database != null && database.isOpen()) {
                return;
            }
            // on a second attempt the database file is deleted first
            for (int count = 0; count < 2; ++count) {
                try {
                    if (count > 0) {
                        deleteDatabaseFile();
                    }
                    database = getWritableDatabase();
                    break;
                } catch (SQLiteException e) {
                    FastAppLog.error("ensureDatabase err.");
                    try {
                        // wait releases the lock during the pause, unlike sleep, so closeDatabase
                        // on another thread is not held up.
                        lock.wait(RETRY_WAIT_MS);
                    } catch (InterruptedException e1) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            if (database == null) {
                return;
            }
            // Runs even for an existing file, because onCreate only creates the table when the
            // file is new.
            createTableIfMissing(database);
            database.setMaximumSize(MAX_DB_SIZE);
        }
    }

    private boolean deleteDatabaseFile() {
        // Closes the handle first so the open database does not hold the file that is being
        // deleted.
        closeDatabase();
        return context.deleteDatabase(databaseName);
    }

    public void closeDatabase() {
        synchronized (lock) {
            if ((database != null) && database.isOpen()) {
                database.close();
                database = null;
            }
        }
    }

    private void createTableIfMissing(@NonNull SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // sqlite_master lists schema objects, so no matching row means the table is missing;
            // failures are only logged.
            cursor = db.rawQuery("SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = '" + DEFAULT_TABLE_NAME + "'", null);
            if (cursor == null || cursor.getCount() <= 0) {
                db.execSQL(CREATE_TABLE_SQL);
            }
        } catch (Exception e) {
            FastAppLog.warn(LOG_TAG, "create table failed.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
