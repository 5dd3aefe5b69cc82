package com.huawei.fastapp.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Key/value settings stored per package in one table, with a shared database handle that is
 * reference-counted across callers.
 */
public class CommonConfigSqlite extends SQLiteOpenHelper {

    public static final String TAG = "CommonConfigSqlite";

    public static final int DB_VERSION = 1;
    public static final int SCHEMA_VERSION = 1;
    public static final String DEFAULT_PKG = "com.huawei.fastapp";

    public static final String DB_NAME = "common_data.db";
    public static final String TABLE_NAME = "common_config_table";
    public static final String PKG_COLUMN = "config_pkg";
    public static final String KEY_COLUMN = "config_key";
    public static final String VALUE_COLUMN = "config_value";
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    PKG_COLUMN + " TEXT," +
                    KEY_COLUMN + " TEXT," +
                    VALUE_COLUMN + " TEXT" + ")";

    public SQLiteDatabase database;
    /**
     * Number of callers currently holding the handle. Every get*Database call must be matched by
     * exactly one release().
     */
    public AtomicInteger refCount = new AtomicInteger();

    /**
     * Constructs database from the database file.
     *
     * @param context holds io context for database from the database file.
     */
    public CommonConfigSqlite(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // Only the first holder opens the database. While the count is above zero, later callers
        // get that same handle, whichever method they call.
        if (refCount.incrementAndGet() == 1) {
            try {
                database = super.getReadableDatabase();
            } catch (RuntimeException e) {
                refCount.decrementAndGet();
                throw e;
            }
        }
        return database;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (refCount.incrementAndGet() == 1) {
            try {
                database = super.getWritableDatabase();
            } catch (RuntimeException e) {
                refCount.decrementAndGet();
                throw e;
            }
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no primary key or unique index. Uniqueness of (package, key) rests on the
        // check in putValue.
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Closes the database once the last user has released it.
     */
    public final synchronized void release() {
        // Closes only when the last holder releases. The field keeps the closed handle, and the
        // next first caller replaces it.
        if (refCount.decrementAndGet() == 0) {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * search information by package name
     *
     * @param pkgName package name
     * @param key     key
     * @return String value
     */
    public final String queryValue(String pkgName, String key) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String value = null;

        try {
            // A null or empty package is read as DEFAULT_PKG.
            if (TextUtils.isEmpty(pkgName)) {
                pkgName = DEFAULT_PKG;
            }
            db = getReadableDatabase();
            String condition = PKG_COLUMN + "=? and " + KEY_COLUMN + "=?";
            cursor = db.query(TABLE_NAME, null, condition, new String[]{pkgName, key}, null, null, null);
            // Only the first matching row is read. The result is null when no row matches or when
            // any step throws.
            if (cursor.moveToNext()) {
                value = cursor.getString(cursor.getColumnIndex(VALUE_COLUMN));
            }
        } catch (Exception e) {
        } finally {

            if (cursor != null) {
                cursor.close();
            }
            // db is non-null only after the open succeeded, so only those calls are released.
            if (db != null) {
                release();
            }
        }
        return value;
    }

    /**
     * return information from databse.
     *
     * @param key key
     * @return String value
     */
    public String getDefaultValue(String key) {
        return queryValue(DEFAULT_PKG, key);
    }

    /**
     * return information from databse by package name
     *
     * @param pkgName pkgName
     * @param key     key
     * @return String value
     */
    public String getValueForPackage(String pkgName, String key) {
        // Unlike queryValue, an empty package returns null here instead of falling back to
        // DEFAULT_PKG.
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        return queryValue(pkgName, key);
    }

    /**
     * set engine token
     *
     * @param engineToken engineToken
     */
    public void setEngineToken(String engineToken) {
        // do nothing
    }

    /**
     * write data to data base
     *
     * @param pkgName pkgName
     * @param key     key
     * @param value   value
     * @return true : data write success
     */
    public final boolean putValue(String pkgName, String key, String value) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
        } catch (SQLException ex) {
            return false;
        }
        if (TextUtils.isEmpty(pkgName)) {
            pkgName = DEFAULT_PKG;
        }

        // Stays -1 if the lookup throws, so neither update nor insert runs and the method returns
        // false.
        int count = -1;
        Cursor cursor = null;
        try {
            String condition = PKG_COLUMN + "=? and " + KEY_COLUMN + "=?";
            cursor = db.query(TABLE_NAME, null, condition, new String[] {pkgName, key}, null, null, null);
            count = cursor.getCount();
        } catch (Exception ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        boolean result = false;
        ContentValues contentValues = new ContentValues();
        contentValues.put(PKG_COLUMN, pkgName);
        contentValues.put(KEY_COLUMN, key);
        contentValues.put(VALUE_COLUMN, value);

        try {
            // Check-then-write upsert. If any rows match, all of them are updated; if none match,
            // one row is inserted.
            if (count > 0) {
                String condition = PKG_COLUMN + "=? and " + KEY_COLUMN + "=?";
                int row = db.update(TABLE_NAME, contentValues, condition, new String[] {pkgName, key});
                result = row > 0;
            } else if (count == 0) {
                long row = db.insert(TABLE_NAME, null, contentValues);
                result = row != -1;
            }
        } catch (Exception ex) {
        }

        // Balances the successful getWritableDatabase above on every path past the open.
        release();
        return result;
    }

    /**
     * write data, default package name
     *
     * @param key   key
     * @param value value
     * @return true : success
     */
    public boolean putDefaultValue(String key, String value) {
        return putValue(DEFAULT_PKG, key, value);
    }

    /**
     * write to database by package name
     *
     * @param pkgName pkgName
     * @param key     key
     * @param value   value
     * @return true : write success
     */
    public boolean putValueForPackage(String pkgName, String key, String value) {
        // An empty package is rejected instead of being written under DEFAULT_PKG.
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        return putValue(pkgName, key, value);
    }
}
