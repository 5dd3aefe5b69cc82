/*
 * Keeps one SQLite file in which each stream package gets two tables: one with the suffix _sub,
 * holding a row per subpackage (name, index, length, offset, status), and one with the suffix
 * _hash, mapping integer file indexes to text. Callers pass a package name that is already
 * sanitized, and the helper only appends the suffixes. Each method lazily opens the writable
 * database into the shared database field, which onCreate also fills when the file is first
 * created.
 */
package com.huawei.fastapp.distribute.tasks.processor.stream.subpackage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.fastapp.utils.FastLogUtils;

public class SubPackageDBHelper extends SQLiteOpenHelper {
    public static final String LOG_TAG = "SubPackageDBHelper";

    public static final int DB_VERSION = 1;
    public static final String DB_NAME = "subPackages.db";

    /**
     * Shared handle that every method reuses once it is opened. SubPackageManager also fetches its
     * own handles through this helper and does not touch this field.
     */
    public SQLiteDatabase database;

    public SubPackageDBHelper(Context context) {
        super(context,DB_NAME,null,DB_VERSION);
    }

    public void createTables(String packageName) {
        String mainTable = packageName + "_sub";
        String hashTable = packageName + "_hash";
        if (database == null) {
            database = getWritableDatabase();
        }
        // Dropping before creating means a second call for the same package discards all earlier
        // rows. The transaction applies all four statements together; on failure endTransaction
        // rolls them back and the error is logged and rethrown.
        try {
            database.beginTransaction();
            String sql = "drop table if exists " + mainTable;
            database.execSQL(sql);
            sql = "create table " + mainTable + "(sub_package_name text primary key," +
                    "sub_package_index integer,length integer,offset integer,status integer)";
            database.execSQL(sql);
            sql = "drop table if exists " + hashTable;
            database.execSQL(sql);
            sql = "create table " + hashTable + "(file_index integer primary key,hash text)";
            database.execSQL(sql);
            database.setTransactionSuccessful();
        } catch (Throwable throwable) {
            FastLogUtils.e(LOG_TAG, "failed to create database table");
            throw throwable;
        } finally {
            database.endTransaction();
        }
    }

    public void dropTables(String packageName) {
        String mainTable = packageName + "_sub";
        String hashTable = packageName + "_hash";
        if (database == null) {
            database = getWritableDatabase();
        }
        try {
            database.beginTransaction();
            String sql = "drop table if exists " + mainTable;
            database.execSQL(sql);
            sql = "drop table if exists " + hashTable;
            database.execSQL(sql);
            database.setTransactionSuccessful();
        } catch (Throwable throwable) {
            FastLogUtils.e(LOG_TAG, "failed to delete database table");
        } finally {
            database.endTransaction();
        }
    }

    public boolean hasTable(String tableName) {
        if (database == null) {
            database = getWritableDatabase();
        }

        Cursor cursor = null;
        try {
            // Counts schema entries of type table with the trimmed name. If no row comes back or
            // any error is caught, the method falls through to false.
            cursor = database.rawQuery("select count(*) as c from Sqlite_master where type ='table' and name = ? ",
                    new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                return count > 0;
            }
        } catch (Throwable throwable) {
            FastLogUtils.e(LOG_TAG, "failed to query table from database");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        FastLogUtils.d(LOG_TAG, "create sqlite database now");
        // Keeping the handle given at creation lets later calls skip getWritableDatabase.
        database = db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
