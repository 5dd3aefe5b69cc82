/*
 * Wraps the SQLite file app.db behind a lazily created shared instance. It offers table helpers
 * for schema changes and row-level insert, update, delete, merge and query. The constructor opens
 * a writable database into the database field, and onInit replaces that field with the database it
 * is given. executeSql, getColumnNames, isTableExist and renameTable use the field, while the row
 * methods call getWritableDatabase each time. Table creation is handed to DbSchema inside one
 * transaction. Row methods log a failure and return 0, -1 or null, whereas table helpers raise
 * SQLException.
 */
package com.huawei.fastapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.appgallery.foundation.storage.db.RecordBean;
import com.huawei.appgallery.foundation.storage.db.SQLiteOpenHelperEx;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

import java.util.List;

public class DbHelper2 extends SQLiteOpenHelperEx {
    public static final String TAG = "DbHelper";
    public static final String DB_NAME = "app.db";
    /**
     * Connection used by the table helpers; it is set in the constructor and again in onInit.
     */
    public SQLiteDatabase database = null;
    public Context context;
    public static DbHelper2 instance;

    public DbHelper2(Context context) {
        // The schema version comes from DbSchema; a failure to open is only logged, leaving
        // database null.
        super(context, DB_NAME, null, DbSchema.getDbVersion());
        this.context = context;
        try {
            database = getWritableDatabase();
        } catch (Exception e) {
            AppLogger.error(TAG, "DbHelpergetWritableDatabase exception");
        }
    }

    public synchronized static DbHelper2 getInstance() {
        // Because the method is synchronized on the class, concurrent first calls build just one
        // helper, using the context from ApplicationWrapper.e().c().
        if (instance == null) {
            instance = new DbHelper2(ApplicationWrapper.e().c());
        }
        return instance;
    }

    public int delete2(String argTableName, String where, String[] whereArgs) {
        AppLogger.debug(TAG, "DbHelper:delete()");
        int ret = 0;
        // Returns the number of deleted rows, or 0 if the delete throws; a null where clause
        // deletes every row.
        SQLiteDatabase db = getWritableDatabase();
        try {
            ret = db.delete(argTableName, where, whereArgs);
        } catch (Exception ex) {
            AppLogger.error(TAG, "delete ex");
        }
        return ret;
    }

    public void dropTable(String argTableName) throws SQLException {
        // The name is concatenated into SQL, so isValid must accept it first; a rejected name
        // throws a bare SQLException.
        if (!isValid(argTableName)) {
            throw new SQLException();
        }
        String sql = " DROP TABLE " + argTableName;
        executeSql(sql);
    }

    public void dropTempTable(String argTableName) throws SQLException {
        // For example, "user" becomes "_temp_user", the same name renameTable gives the table it
        // moves aside.
        argTableName = "_temp_" + argTableName;
        dropTable(argTableName);
    }

    public void executeSql(String argSql)
            throws SQLException {
        // Runs on the cached database field. The return inside try is what skips the final throw,
        // so any SQLException is logged and replaced by one with a fixed message.
        try {
            database.execSQL(argSql);
            return;
        } catch (SQLException se) {
            AppLogger.error(TAG, " executeSQL error ");
        }
        throw new SQLException("DbHelper executeSQL error ");
    }

    public String[] getColumnNames(String argTableName) throws SQLException {
        if (!isValid(argTableName)) {
            throw new SQLException();
        }
        // Column names come from a one-row query ordered by _id, so the table must have an _id
        // column; the names are still available when the table holds no rows.
        String sql = " select * from " + argTableName + " order by _id asc LIMIT 1";
        Cursor cursor = null;
        String[] cols = null;
        try {
            cursor = database.rawQuery(sql, null);
            cursor.moveToNext();
            cols = cursor.getColumnNames();
        } catch (SQLException e) {
            AppLogger.error(TAG, "DbHelper getColumnNames error [] ");
            throw new SQLException("getColumnNames error []");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cols;
    }

    @Override
    public void onInit(SQLiteDatabase db, int oldVersion) {
        try {
            // Points the database field at the connection being initialised before DbSchema
            // receives this helper.
            database = db;
            DbSchema dbSchema = new DbSchema(this, context);
            // Table creation runs in one transaction, so any exception skips
            // setTransactionSuccessful and endTransaction rolls everything back; the error is only
            // logged.
            db.beginTransaction();
            dbSchema.initTables();
            // set db version
            if (oldVersion != -1) {
                db.setVersion(oldVersion);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            AppLogger.error(TAG, "DbHelper initTables error: " + ex.toString());
        } finally {
            try {
                // endTransaction is guarded separately, so a failure there is also only logged.
                db.endTransaction();
            } catch (Exception e) {
                AppLogger.error(TAG, "DbHelperonInit endTransaction exception");
            }
        }
    }

    public long insert2(String argTableName, ContentValues contentVaules) throws SQLException {
        AppLogger.debug(TAG, "DbHelper:insert()");
        long key = -1;
        try {
            SQLiteDatabase db = getWritableDatabase();
            // insertOrThrow raises on constraint errors, which are caught here; the caller gets
            // the new row id, or -1 on failure.
            key = db.insertOrThrow(argTableName, null, contentVaules);
        } catch (Exception ex) {
            AppLogger.error(TAG, "insert error: ");
        }
        return key;
    }

    public boolean isTableExist(String argTableName)
            throws SQLException {
        // The trimmed name is bound as a parameter against sqlite_master, and a count above 0
        // means the table exists.
        if (!isValid(argTableName)) {
            throw new SQLException();
        }
        boolean istableexist = false;
        if (argTableName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(1) as c from sqlite_master where type ='table' and name = ?";
            String[] params = new String[]{argTableName.trim()};
            cursor = database.rawQuery(sql, params);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    istableexist = true;
                }
            }
            return istableexist;
        } catch (SQLException e) {
            // A query error is rethrown with a fixed message, and the cursor is closed in finally
            // either way.
            throw new SQLException("isTableExist SQLException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void mergeBatch2(String argTableName, List<RecordBean> lRecords, List<String> whereList,
                            List<String[]> whereValues) {
        AppLogger.info(TAG, "DbHelper:mergeBatch()");
        if (lRecords == null || whereList == null || whereValues == null) {
            return;
        }
        int recordsSize = lRecords.size();
        // The three lists are parallel: entry i of whereList and whereValues selects the row that
        // record i updates, so their sizes must match or nothing is written.
        if ((recordsSize != whereList.size()) || (recordsSize != whereValues.size())) {
            AppLogger.error(TAG, "mergeBatch list size not match!");
            return;
        }
        int ret = 0;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Each record is upserted: an update comes first, and if no row matched the record is
            // inserted. All records share one transaction, so any failure rolls back the whole
            // batch and is only logged. For example, three records where only the second row
            // exists give one update and two inserts.
            for (int i = 0; i < recordsSize; i++) {
                ret = db.update(argTableName, lRecords.get(i).toRecord(), whereList.get(i), whereValues.get(i));
                if (ret <= 0) {
                    db.insertOrThrow(argTableName, null, lRecords.get(i).toRecord());
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            AppLogger.error(TAG, "mergeBatch error");
        } finally {
            db.endTransaction();
        }
    }

    public void renameTable(String argTableName)
            throws SQLException {
        // Moves the table aside under a "_temp_" prefix, e.g. "user" to "_temp_user"; as in
        // executeSql, any failure becomes a new SQLException.
        if (!isValid(argTableName)) {
            throw new SQLException();
        }
        try {
            String sql = " ALTER TABLE " + argTableName + " RENAME TO "
                    + "_temp_" + argTableName;
            database.execSQL(sql);
            return;
        } catch (SQLException ex) {
            AppLogger.error(TAG, "alter table error!");
        }
        throw new SQLException("alter table error!");
    }

    public Cursor query(String argTableName, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        // Returns an open cursor, which the caller must close, or null if the query fails; no
        // groupBy or having is applied.
        Cursor result = null;
        SQLiteDatabase db = getWritableDatabase();
        try {
            result = db.query(argTableName, columns, selection, selectionArgs, null, null, orderBy);
        } catch (Exception ex) {
            AppLogger.error(TAG, "query ex");
        }
        return result;
    }

    public int update2(String argTableName, ContentValues values, String where, String[] whereArgs) {
        AppLogger.info(TAG, "DbHelper:update()");
        // Returns the number of changed rows; 0 covers both no match and a failure.
        int ret = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            ret = db.update(argTableName, values, where, whereArgs);
        } catch (Exception ex) {
            AppLogger.error(TAG, "update ex");
        }
        return ret;
    }
}
