/*
 * Keeps string key-value pairs in a per-package SQLite table behind the StorageAdapter interface.
 * Every public operation except getLength queues its work on one lazily created single-thread
 * executor. That work runs off the caller's thread in submission order and reports through a
 * ResultCallback2. getLength submits a counting task to the same executor and blocks on its
 * result. All database access goes through StorageDbHelper.getDatabase, which opens or reopens the
 * database on demand, and apiLevel (set through setApiLevel) picks the message reported for
 * successful writes, clears and deletes.
 */
package com.huawei.fastapp.api.module.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.common.WXThread;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Storage adapter.
 */
public class SqliteStorage implements StorageAdapter {
    private static final String SUCCESS_VALUE = "success";
    private static final String LOG_TAG = "app_storage";
    /**
     * Created on first use by runAsync or getLength and set to null by close; with a single
     * thread, queued tasks run one at a time in the order they were submitted.
     */
    private ExecutorService executor;
    /**
     * from 1035 on, successful writes report "success"
     */
    private int apiLevel;

    protected StorageDbHelper dbHelper;

    /**
     * Wraps the task with WXThread.secure before queueing it; a null runnable still creates the
     * executor but queues nothing.
     */
    protected void runAsync(@Nullable Runnable runnable) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        if (runnable != null) {
            executor.execute(WXThread.secure(runnable));
        }
    }

    public SqliteStorage(Context context, String packageName) {
        dbHelper = new StorageDbHelper(context, packageName);
    }

    /**
     * Returns false when the database cannot be opened or the statement throws; the compiled
     * statement is closed in every case.
     */
    private boolean performSetItem(String key, String value) {
        SQLiteDatabase db = dbHelper.getDatabase();
        if (db == null) {
            return false;
        }
        SQLiteStatement statement = null;
        FastAppLog.debug(LOG_TAG, "set k-v to storage(key:" + key + ")");

        try {
            // INSERT OR REPLACE overwrites the row of an existing key, since key is the primary
            // key, and the positional (?,?) relies on the key, value column order of the table
            // definition.
            statement = db.compileStatement("INSERT OR REPLACE INTO " + StorageDbHelper.DEFAULT_TABLE_NAME + " VALUES (?,?);");
            statement.clearBindings();
            statement.bindString(1, key);
            statement.bindString(2, value);
            statement.execute();
            return true;
        } catch (Exception e) {
            FastAppLog.error(LOG_TAG, "DefaultStorage occurred an exception when execute setItem.");
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
        return false;
    }

    /**
     * Returns the stored value, or null when the key has no row; throws SQLException when the
     * database cannot be opened, so callers can tell a failure apart from an absent key.
     */
    private String performGetItem(String key) throws Exception {
        SQLiteDatabase db = dbHelper.getDatabase();
        if (db == null) {
            String message = "DefaultStorage performGetItem, database is null!";
            FastAppLog.error(message);
            throw new SQLException(message);
        }
        Cursor cursor = db.query(StorageDbHelper.DEFAULT_TABLE_NAME, new String[]{StorageDbHelper.COLUMN_VALUE},
                StorageDbHelper.COLUMN_KEY + "=?", new String[]{key}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex(StorageDbHelper.COLUMN_VALUE));
            }
        } catch (SQLException e) {
            FastAppLog.error(LOG_TAG, "DefaultStorage occurred an exception when execute getItem.");
            throw new SQLException("get item failed:" + e.getClass().getName());
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Deleting a key that has no row still returns true, because the deleted-row count is not
     * checked.
     */
    private boolean performRemoveItem(String key) {
        SQLiteDatabase db = dbHelper.getDatabase();
        if (db == null) {
            return false;
        }
        try {
            db.delete(StorageDbHelper.DEFAULT_TABLE_NAME, StorageDbHelper.COLUMN_KEY + "=?", new String[]{key});
            return true;
        } catch (Exception e) {
            FastAppLog.error(LOG_TAG, "DefaultStorage occurred an exception when execute removeItem.");
        }
        return false;
    }

    private boolean performClear() {
        SQLiteDatabase db = dbHelper.getDatabase();
        if (db == null) {
            return true;
        }
        try {
            // A null where clause removes every row of the table.
            db.delete(StorageDbHelper.DEFAULT_TABLE_NAME, null, null);
            return true;
        } catch (Exception e) {
            FastAppLog.error(LOG_TAG, "DefaultStorage occurred an exception when execute clear.");
        }
        return false;
    }

    @Override
    public void set(final String key, final String value, final ResultCallback2 callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                boolean result;
                // A null or empty value turns the write into a removal, so set("a", "") deletes
                // "a" instead of storing an empty string in the NOT NULL value column.
                if (TextUtils.isEmpty(value)) {
                    result = performRemoveItem(key);
                } else {
                    result = performSetItem(key, value);
                }
                if (callback == null) {
                    return;
                }
                // At apiLevel 1035 or above the message is "success", below it is "{}", whether
                // the write succeeded or not.
                callback.onResult(result, apiLevel >= 1035 ? SUCCESS_VALUE : "{}");
            }
        });
    }

    /**
     * The result is false only when the lookup throws; a missing key gives true with a null
     * message.
     */
    @Override
    public void get2(final String key, final ResultCallback2 callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                boolean result = true;
                String resultMessage = null;
                try {
                    resultMessage = performGetItem(key);
                } catch (Exception e) {
                    result = false;
                    FastAppLog.error("get failed.");
                }
                if (callback != null) {
                    callback.onResult(result, resultMessage);
                }
            }
        });
    }

    /**
     * Blocks the caller until every task queued ahead of the count has run, because the executor
     * has one thread; returns 0 when the task fails or the wait is interrupted.
     */
    @Override
    public long getLength() {
        try {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            Future<Long> future = executor.submit(new LengthQueryTask());
            return future.get();
        } catch (ExecutionException exception) {
            FastAppLog.error(LOG_TAG, "getLength ExecutionException");
        } catch (InterruptedException exception) {
            FastAppLog.error(LOG_TAG, "getLength InterruptedException");
        }
        return 0;

    }

    @Override
    public void clear(final ResultCallback2 callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                boolean result = performClear();
                if (callback == null) {
                    return;
                }
                callback.onResult(result, apiLevel >= 1035 ? SUCCESS_VALUE : null);
            }
        });
    }

    /**
     * Looks the key up first so that an absent key reports false with "the key is invalid" instead
     * of a successful removal; a failed lookup is treated the same as an absent key.
     */
    @Override
    public void delete(final String key, final ResultCallback2 callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                String value = null;
                try {
                    value = performGetItem(key);
                } catch (Exception e) {
                    FastAppLog.error("get key failed.");
                }
                // With no callback the task returns here, before performRemoveItem, so the row is
                // left in place.
                if (callback == null) {
                    return;
                }
                if (value == null) {
                    String errorMsg = "performGetItem: this key is invalid, can not find this key in storage.";
                    FastAppLog.error(LOG_TAG, errorMsg);
                    FastAppLog.logJsLog(Log.ERROR, errorMsg);
                    callback.onResult(false, "the key is invalid");
                } else {
                    boolean result = performRemoveItem(key);
                    callback.onResult(result, apiLevel >= 1035 ? SUCCESS_VALUE : null);
                }
            }
        });
    }

    /**
     * Queued like the other operations, so tasks already submitted finish first; after the
     * executor is set to null, the next runAsync or getLength creates a new one and getDatabase
     * reopens the file.
     */
    @Override
    public void close() {
        runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    dbHelper.closeDatabase();
                    if (executor != null) {
                        executor.shutdown();
                        executor = null;
                    }
                } catch (Exception e) {
                    FastAppLog.error(LOG_TAG, "close database failed.");
                }
            }
        });

    }

    /**
     * A null key, whether from an index past the last row or from a failed query, is reported as
     * false with "the index is invalid."
     */
    @Override
    public void key(final long index, final ResultCallback2 callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                boolean result = true;
                String resultMessage = null;
                try {
                    resultMessage = performGetKey(index);
                } catch (Exception e) {
                    result = false;
                    FastAppLog.error("[key]get key failed.");
                }
                if (callback == null) {
                    return;
                }
                if (resultMessage == null) {
                    callback.onResult(false, "the index is invalid.");
                } else {
                    callback.onResult(result, resultMessage);
                }
            }
        });
    }

    private String performGetKey(long index) throws Exception {
        SQLiteDatabase db = dbHelper.getDatabase();
        if (db == null) {
            String message = "DefaultStorage performGetKey, database is null!";
            FastAppLog.error(message);
            throw new SQLException(message);
        }
        // The limit string "index,1" skips index rows and returns one, e.g. index 2 gives "2,1"
        // and the third row; no ordering is given, so the row order is whatever SQLite returns.
        Cursor cursor = db.query(
                StorageDbHelper.DEFAULT_TABLE_NAME,
                new String[]{StorageDbHelper.COLUMN_KEY, StorageDbHelper.COLUMN_VALUE}, null, null, null, null,
                null, index + "," + 1);
        try {
            if (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex(StorageDbHelper.COLUMN_KEY));
            }
        } catch (Exception e) {
            FastAppLog.error(LOG_TAG, "DefaultStorage occurred an exception when execute getKey.");
            throw new SQLException("get key failed:" + e.getClass().getName());
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Raw Callable whose call returns the boxed Long from queryLength, which is what the
     * Future<Long> in getLength receives.
     */
    private class LengthQueryTask implements Callable {
        @Override
        public Object call() throws Exception {
            return queryLength();
        }

        public Long queryLength() {
            SQLiteStatement statement = null;
            SQLiteDatabase db = dbHelper.getDatabase();
            long length = 0;
            if (db == null) {
                return length;
            }
            try {
                // COUNT(*) always yields one row, read by simpleQueryForLong; a SQLException
                // leaves length at 0.
                statement = db.compileStatement("SELECT COUNT(*) FROM " + StorageDbHelper.DEFAULT_TABLE_NAME);
                length = statement.simpleQueryForLong();
            } catch (SQLException e) {
                FastAppLog.error(LOG_TAG, "getLength SQLException");
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
            return length;
        }
    }

    /**
     * Queued tasks read apiLevel when they run, not when they are queued, so a later change also
     * affects tasks still waiting.
     */
    public void setApiLevel(int apiLevel) {
        this.apiLevel = apiLevel;
    }
}
