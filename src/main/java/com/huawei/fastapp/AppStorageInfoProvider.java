/*
 * Reports what an app's SQL key-value store holds. queryStorageInfo reads every value of the key
 * column from the app_storage table and pairs that list with the database file's length and the
 * database's maximum size in a StorageInfo2. queryInfo runs the snapshot inside a Runnable handed
 * to the inherited post. It then reports the result through a ResultCallback2: true with the info
 * on success, or false when no database was available.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.fastapp.api.module.storage.SqlStorageAdapter;
import com.huawei.fastapp.api.module.storage.StorageAdapter;
import com.huawei.fastapp.webapp.module.storage.InfoStorage;
import com.huawei.fastapp.webapp.module.storage.StorageInfo2;

import java.io.File;
import java.util.ArrayList;

public class AppStorageInfoProvider extends SqlStorageAdapter implements InfoStorage {
    public AppStorageInfoProvider(Context context, String registerName) {
        super(context, registerName);
    }

    public static StorageInfo2 snapshotStorageInfo(AppStorageInfoProvider appStorageInfoProvider) {
        return appStorageInfoProvider.queryStorageInfo();
    }

    @Override
    public void queryInfo(final StorageAdapter.ResultCallback2 storageCallback) {
        post(new Runnable() {
            @Override
            public void run() {
                // A null result only comes from queryStorageInfo finding no database; with a null
                // callback the result is dropped.
                StorageInfo2 storageInfo = AppStorageInfoProvider.snapshotStorageInfo(AppStorageInfoProvider.this);
                StorageAdapter.ResultCallback2 resultCallback2 = storageCallback;
                if (resultCallback2 != null) {
                    if (storageInfo != null) {
                        resultCallback2.onResult(true, storageInfo);
                    } else {
                        resultCallback2.onResult(false, "");
                    }
                }
            }
        });
    }

    public final StorageInfo2 queryStorageInfo() {
        SQLiteDatabase database = this.dbHelper.getDatabase();
        if (database == null) {
            return null;
        }
        // The 128 is only an initial capacity; the list grows past it.
        ArrayList<String> keys = new ArrayList<>(128);
        Cursor cursor = database.query("app_storage", new String[]{"key"}, null, null, null, null, null);
        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    keys.add(cursor.getString(cursor.getColumnIndex("key")));
                }
            }
        } catch (Exception unused) {
        } catch (Throwable th) {
            // A Throwable that is not an Exception closes the cursor and propagates; on the other
            // paths the cursor is closed after the try.
            cursor.close();
            throw th;
        }
        cursor.close();
        long useSize = database.getMaximumSize();
        long currentSize = 0;
        File file = new File(database.getPath());
        // The current size stays 0 when no file exists at the database path.
        if (file.exists()) {
            currentSize = file.length();
        }
        return new StorageInfo2(keys, currentSize, useSize);
    }
}
