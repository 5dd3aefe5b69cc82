/*
 * Key-value storage kept in the SQLite table app_storage of an AppStorageDbHelper database. Each
 * callback operation is wrapped in a Runnable and queued by post on one lazily created
 * single-thread executor, so database work leaves the caller's thread and runs one task at a time,
 * in order. Results go back through ResultCallback2. getLength submits a Callable to that same
 * executor and blocks on its Future. close queues the database close and executor shutdown behind
 * the pending work. version, set through setVersion, picks the success payload.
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

import com.huawei.fastapp.AppStorageDbHelper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.common.QAThread;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SqlStorageAdapter implements StorageAdapter{
    public static final String SUCCESS_VALUE = "success";
    public AppStorageDbHelper dbHelper;
    /**
     * Created lazily under the lock on this and shared by post and getLength, so all database
     * access runs on one thread in submission order; close sets it back to null, and the next post
     * or getLength creates a new one.
     */
    public ExecutorService executor;
    /**
     * Compared with 1035 to choose the success payload sent to callbacks; it stays 0 until
     * setVersion is called.
     */
    public int version;

    public SqlStorageAdapter(Context context, String name){
        dbHelper = new AppStorageDbHelper(context, name);
    }

    /**
     * A null task only makes sure the executor exists; a non-null task is wrapped by
     * QAThread.secure and queued behind earlier tasks.
     */
    public void post(@Nullable Runnable task) {
        synchronized (this) {
            if(executor == null){
                executor = Executors.newSingleThreadExecutor();
            }
            if(task != null) {
                executor.execute(QAThread.secure(task));
            }
        }
    }

    @Override
    public void set(final String key, final String value, final ResultCallback2 result){
        post(new Runnable() {
            @Override
            public void run() {
                boolean ret = false;
                // An empty or null value turns set into a delete, so set("k", "") removes k and
                // reports the result of deleteKey.
                if(TextUtils.isEmpty(value)) {
                    ret = deleteKey(key);
                } else {
                    ret = putKeyValue(key, value);
                }

                // Without a callback the write has still been done; only the report is skipped.
                if(result == null){
                    return;
                }

                // With version 1040 the payload is "success"; with version 1000 it is "{}". In
                // both cases the success flag is the boolean from the write.
                if(version >= 1035) {
                    result.onResult(ret, SUCCESS_VALUE);
                } else {
                    result.onResult(ret, "{}");
                }
            }
        });
    }

    @Override
    public void delete(final String key, final ResultCallback2 result){
        post(new Runnable() {
            @Override
            public void run() {
                String value = null;
                // Any exception during the lookup is treated like a missing key, so a database
                // failure is reported as "the key is invalid".
                try {
                    value = queryValue(key);
                } catch (Exception e){
                    value = null;
                }

                // With no callback the row is deleted only when the lookup found a value.
                if(result == null){
                    if(value != null){
                        deleteKey(key);
                    }
                    return;
                }

                // A missing key is a failure here, unlike deleteKey, which reports true even when
                // no row matched.
                if(value == null){
                    FastLogUtils.print2Ide(Log.ERROR, "performGetItem: this key is invalid, can not find this key in storage.");
                    result.onResult(false, "the key is invalid");
                } else {
                    boolean ret = deleteKey(key);
                    if (version >= 1035) {
                        result.onResult(ret, SUCCESS_VALUE);
                    } else {
                        result.onResult(ret, null);
                    }
                }

            }
        });
    }

    @Override
    public void get2(final String key, final ResultCallback2 result){
        post(new Runnable() {
            @Override
            public void run() {
                String ret = null;
                boolean isSuccess = false;
                // isSuccess becomes true even when the key is absent and ret stays null, which
                // lets JsResultCallback replace the null with its default value.
                try {
                    ret = queryValue(key);
                    isSuccess = true;
                } catch (Exception e) {
                }

                if (result != null) {
                    result.onResult(isSuccess, ret);
                }
            }
        });
    }

    @Override
    public void key(final long index, final ResultCallback2 result){
        post(new Runnable() {
            @Override
            public void run() {
                String ret = null;
                boolean isSuccess = false;
                try {
                    ret = queryKeyAt(index);
                    isSuccess = true;
                } catch (Exception e) {
                }

                if(result == null){
                    return;
                }

                // An empty row at the index and a failed query both end up here as a failure with
                // the same message.
                if(ret != null){
                    result.onResult(isSuccess, ret);
                } else {
                    result.onResult(false, "the index is invalid.");
                }
            }
        });
    }

    @Override
    public void clear(final ResultCallback2 result){
        post(new Runnable() {
            @Override
            public void run() {
                // deleteAll returns true when the database is null, so clear then reports success.
                boolean ret = deleteAll();
                if(result == null){
                    return;
                }

                if(version >= 1035) {
                    result.onResult(ret, SUCCESS_VALUE);
                } else {
                    result.onResult(ret, null);
                }
            }
        });
    }

    @Override
    public void close(){
        post(new Runnable() {
            @Override
            public void run() {
                // Running the close as a queued task means every operation queued before it
                // finishes first; shutdown called from the executor's own thread lets this task
                // complete.
                try {
                    dbHelper.closeDatabase();
                    // Same monitor as post and getLength, so they cannot use the executor while it
                    // is being shut down and cleared.
                    synchronized (SqlStorageAdapter.this) {
                        if (executor != null) {
                            executor.shutdown();
                            executor = null;
                        }
                    }
                }catch (Exception e){
                }
            }
        });
    }

    @Override
    public long getLength(){
        try {
            Future<Long> future;
            // Taking the same lock as post and submitting to the same executor puts the count
            // behind queued writes, so set("a","1") followed by getLength counts row a; future.get
            // then blocks the caller until the count runs.
            synchronized (this) {
                if(executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
                // 此处为了获取future的同步执行结果也用了异步结构
                future = executor.submit(new RowCountTask());
            }
            return future.get();
        } catch (ExecutionException | InterruptedException e) {
            // An interrupt or a failed task gives a length of 0.
            return 0;
        }
    }

    /**
     * Counts all rows of app_storage. A null database or an SQLException gives 0.
     */
    public class RowCountTask implements Callable<Long>{
        @Override
        public Long call() {
            SQLiteDatabase database = dbHelper.getDatabase();
            if (database == null) {
                return 0L;
            }

            long rowCount = 0;
            SQLiteStatement countStmt = null;
            try {
                countStmt = database.compileStatement("SELECT COUNT(*) FROM app_storage");
                rowCount = countStmt.simpleQueryForLong();
            } catch (SQLException e) {
            } finally {
                if (countStmt != null) {
                    countStmt.close();
                }
            }
            return rowCount;
        }
    }

    public final boolean deleteAll() {
        SQLiteDatabase database = dbHelper.getDatabase();
        // A null database is treated as already empty, so the call counts as a success.
        if (database == null) {
            //if db is null it means it has deleted
            return true;
        }
        try {
            database.delete("app_storage", null, null);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Returns the value of the first row whose key matches, or null when no row matches. It throws
     * when the database is null, and callers treat that as a failure.
     */
    public final String queryValue(String key) throws Exception {
        SQLiteDatabase database = dbHelper.getDatabase();
        if (database == null) {
            throw new SQLException("DefaultStorage performGetItem, database is null!");
        }
        Cursor cursor = database.query(
                "app_storage",
                new String[] {"value"},
                "key=?",
                new String[]{key},
                null,
                null,
                null);
        String value = null;
        try {
            if (cursor.moveToNext()) {
                value = cursor.getString(cursor.getColumnIndex("value"));
            }
        } catch (SQLException e) {
            // Rethrown with only the exception class name in the message.
            throw new SQLException("get item failed:" + e.getClass().getName());
        } finally {
            cursor.close();
        }
        return value;
    }

    /**
     * The limit string "index,1" is an offset and a count, so index 2 gives "2,1" and returns the
     * key of the third row in whatever order SQLite yields, since there is no ORDER BY. It returns
     * null when the offset is past the last row.
     */
    public final String queryKeyAt(long index) throws Exception {
        SQLiteDatabase database = dbHelper.getDatabase();
        if (database == null) {
            throw new SQLException("DefaultStorage performGetKey, database is null!");
        }
        Cursor cursor = database.query(
                "app_storage",
                new String[]{"key", "value"},
                null,
                null,
                null,
                null,
                null,
                index + ","
                        + 1);
        String key = null;
        try {
            if (cursor.moveToNext()) {
                key = cursor.getString(cursor.getColumnIndex("key"));
            }
        } catch (Exception e) {
            throw new SQLException("get key failed:" + e.getClass().getName());
        } finally {
            cursor.close();
        }
        return key;
    }

    /**
     * Returns true even when no row had the key; false only for a null database or an exception.
     */
    public final boolean deleteKey(String key) {
        SQLiteDatabase database = dbHelper.getDatabase();
        if (database == null) {
            return false;
        }

        try {
            database.delete("app_storage", "key=?", new String[]{key});
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * The INSERT has no column list, so it binds key to the first column and value to the second
     * of app_storage. It returns false for a null database or any failure.
     */
    public final boolean putKeyValue(String key, String value) {
        SQLiteDatabase database  = dbHelper.getDatabase();
        if (database == null) {
            return false;
        }

        SQLiteStatement compiledStatement = null;
        try {
            compiledStatement = database.compileStatement("INSERT OR REPLACE INTO app_storage VALUES (?,?);");
            compiledStatement.clearBindings();
            compiledStatement.bindString(1, key);
            compiledStatement.bindString(2, value);
            compiledStatement.execute();
        } catch (Exception e) {
            return false;
        } finally {
            if (compiledStatement != null) {
                compiledStatement.close();
            }
        }
        return true;
    }

    /**
     * Called once by StorageModule when the adapter is created, with the package version code.
     */
    public void setVersion(int version){
        this.version = version;
    }
}
