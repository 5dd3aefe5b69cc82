/*
 * Reports what an app's SQLite key-value storage holds. A background task reads every key from the
 * app_storage table, then the database file's size on disk and SQLite's maximum allowed size. It
 * packs these into a StorageInfo2 for the caller's callback, using the inherited dbHelper and
 * background runner.
 */
package com.huawei.fastapp.webapp.module.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.fastapp.api.module.storage.SqliteStorage;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.File;
import java.util.ArrayList;

public class DefaultStorageAdapter extends SqliteStorage implements InfoStorage {

    public DefaultStorageAdapter(Context context, String pkgName) {
        super(context, pkgName);
    }

    @Override
    public void queryInfo(final ResultCallback2 callback) {
        // The query and file read run off the calling thread; a null callback still runs the query
        // but drops the result.
        runAsync(new Runnable() {
            @Override
            public void run() {
                // A null result, meaning no database or a failed key read, is reported as a failure.
                StorageInfo2 resultKeys = performGetInfo();
                if (callback != null) {
                    if (resultKeys != null) {
                        callback.onResult(true, resultKeys);
                    } else {
                        callback.onResult(false, "");
                    }
                }
            }
        });
    }

    private StorageInfo2 performGetInfo() {
        SQLiteDatabase db = dbHelper.getDatabase();
        if (db == null) {
            FastAppLog.error("DefaultStorage performGetItem, database is null!");
            return null;
        }
        ArrayList<String> keyList = new ArrayList<>(128);
        final String table = "app_storage";
        Cursor cursor = db.query(table, new String[]{"key"}, null, null, null, null, null);
        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    keyList.add(cursor.getString(cursor.getColumnIndex("key")));
                }
            }
        } catch (Exception e) {
            FastAppLog.error(table, "DefaultStorage occurred an exception when execute getInfo.");
            // On any cursor error the partial key list is dropped and null returned; the finally
            // block still closes the cursor.
            return null;
        } finally {
            cursor.close();
        }
        // SQLite reports this limit in bytes, matching the file length below.
        long maxPageCount = db.getMaximumSize();
        final String dbPath = db.getPath();
        long currentDBSize = 0;
        final File file = new File(dbPath);
        // If the file is absent, the current size stays 0.
        if (file.exists()) {
            currentDBSize = file.length();
        }
        return new StorageInfo2(keyList, currentDBSize, maxPageCount);
    }
}
