/*
 * Runs single-table create, read, update and delete operations against the database from a
 * SQLiteOpenHelper, converting rows to and from DataSourceBean objects. Writes go through
 * bean.toRecord(), which gives ContentValues, or through toRecord(SQLiteStatement) for the batch
 * insert. Reads build one bean per row with the class's no-argument constructor and then
 * bean.toBean(cursor). Each public method gets the database from the helper on every call, catches
 * SQLiteException and IllegalStateException (some also IllegalArgumentException), logs the error
 * and returns 0, -1, an empty list or nothing. Cursors are closed on both the normal and the
 * throwing path through closeCursor.
 */
package com.huawei.appgallery.foundation.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.huawei.fastapp.Logger6;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类中已对外提供如下方法：
 *
 * 删除：delete
 * 批量插入：insert
 * 插入：insert
 * 更新：update
 * count查询：queryCount
 * 查询：query
 *
 */
public class DBHandler {
    private static final String TAG = "DBHandler";
    /**
     * Supplies every database connection; this class never closes the helper, so its lifecycle
     * belongs to whoever created it.
     */
    private SQLiteOpenHelper sqLiteOpenHelper;
    /**
     * Fixed at construction; every operation targets this one table.
     */
    private String tableName;

    public DBHandler(SQLiteOpenHelper sQLiteOpenHelper, String tableName) {
        this.sqLiteOpenHelper = sQLiteOpenHelper;
        this.tableName = tableName;
    }

    /**
     * Tolerates a null cursor, since the query helpers may return null, and swallows
     * IllegalStateException so a failed close never replaces the result already computed.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        try {
            cursor.close();
        } catch (IllegalStateException e) {
            Logger6.c(TAG, "closeCursor ex:" + e.toString());
        }
    }

    /**
     * Selects every column with no group-by or having clause, using the writable database. It
     * returns null rather than throwing on failure, so the caller must check for null. With all
     * arguments null, as query(Class, String) passes them, it reads every row of the table.
     */
    private Cursor query(String selection, String[] selectionArgs, String orderBy) {
        try {
            return this.sqLiteOpenHelper.getWritableDatabase()
                    .query(this.tableName, new String[]{"*"}, selection, selectionArgs, null, null, orderBy);
        } catch (SQLiteException unused) {
            Logger6.c(TAG, "query ex :SQLiteException");
            return null;
        } catch (IllegalStateException e) {
            Logger6.c(TAG, "query ex:" + e.toString());
            return null;
        }
    }

    /**
     * Returns the number of rows deleted, as SQLiteDatabase.delete reports it. A failure also
     * gives 0, so callers cannot tell an error from "no row matched".
     */
    public int delete(String whereClause, String[] whereArgs) {
        try {
            return this.sqLiteOpenHelper.getWritableDatabase().delete(this.tableName, whereClause, whereArgs);
        } catch (SQLiteException unused) {
            Logger6.c(TAG, "delete ex: SQLiteException");
            return 0;
        } catch (IllegalStateException e) {
            Logger6.c(TAG, "delete ex:" + e.toString());
            return 0;
        }
    }

    /**
     * insertOrThrow raises on a constraint or SQL error instead of returning silently, so every
     * failure is funnelled into the catch blocks and reported as -1; otherwise the new row id is
     * returned.
     */
    public long insert(DataSourceBean bean) {
        try {
            return this.sqLiteOpenHelper.getWritableDatabase()
                    .insertOrThrow(this.tableName, null, bean.toRecord());
        } catch (SQLiteException unused) {
            Logger6.c(TAG, "insert ex : SQLiteException");
            return -1;
        } catch (IllegalArgumentException | IllegalStateException e) {
            Logger6.c(TAG, "insert ex : " + e.toString());
            return -1;
        }
    }

    /**
     * sql is a complete SQL statement, not a where clause, such as "select count(*) from t where a
     * = ?". The result is the integer in the first column of the first row, or 0 on error.
     */
    public int queryCount(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = this.sqLiteOpenHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
            if (cursor != null) {
                // A count(*) statement yields exactly one row, so a single moveToNext positions
                // the cursor on the result before column 0 is read.
                cursor.moveToNext();
                count = cursor.getInt(0);
            }
        } catch (SQLiteException unused) {
            Logger6.c(TAG, "queryCount ex : SQLiteException");
        } catch (IllegalStateException e) {
            Logger6.c(TAG, "queryCount ex:" + e.toString());
        } catch (Throwable th) {
            // Together with the close after the try, this acts as a finally block: the cursor is
            // closed whether the method returns or rethrows an unexpected error.
            closeCursor(cursor);
            throw th;
        }
        closeCursor(cursor);
        return count;
    }

    /**
     * The bean's ContentValues become the SET list for rows matching whereClause. The result is
     * the number of rows changed, with 0 on failure as well as on no match.
     */
    public int update(DataSourceBean bean, String whereClause, String[] whereArgs) {
        try {
            return this.sqLiteOpenHelper.getWritableDatabase().update(this.tableName, bean.toRecord(), whereClause, whereArgs);
        } catch (SQLiteException unused) {
            Logger6.c(TAG, "update ex : SQLiteException");
            return 0;
        } catch (IllegalArgumentException | IllegalStateException e) {
            Logger6.c(TAG, "update ex:" + e.toString());
            return 0;
        }
    }

    /**
     * Reads every row of the table through the private query and maps each one to a fresh instance
     * of cls. If the query fails, the private query returns null and the result is an empty list.
     */
    public <T extends DataSourceBean> List<T> query(Class<T> cls, String str) {
        ArrayList<T> arrayList = new ArrayList<>();
        Cursor cursor = query(null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    try {
                        // Requires an accessible no-argument constructor. If instantiation fails,
                        // only that row is logged and skipped, and the loop continues with the
                        // next row.
                        T bean = cls.newInstance();
                        bean.toBean(cursor);
                        arrayList.add(bean);
                    } catch (IllegalAccessException e) {
                        Logger6.c(TAG, "query exception:" + e.toString());
                    } catch (InstantiationException e2) {
                        Logger6.c(TAG, "query exception:" + e2.toString());
                    }
                }
            } catch (SQLiteException unused) {
                Logger6.c(TAG, "query ex: SQLiteException");
            } catch (IllegalStateException e3) {
                Logger6.c(TAG, "query list:" + e3.toString());
            } catch (Throwable th) {
                closeCursor(cursor);
                throw th;
            }
        }
        closeCursor(cursor);
        return arrayList;
    }

    /**
     * Inserts all beans in one transaction. An empty list returns at once, before the database is
     * touched. Example: with three beans, if the second executeInsert throws,
     * setTransactionSuccessful is never reached, endTransaction rolls back the first insert, and
     * no row is stored.
     */
    public <T extends DataSourceBean> void insert(List<T> list) {
        if (list.size() <= 0) {
            return;
        }
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = this.sqLiteOpenHelper.getWritableDatabase();
            // The SQL is compiled once from the first element, so every element must share its
            // class and field layout; the compiled statement is reused for each row.
            SQLiteStatement compileStatement = writableDatabase.compileStatement(list.get(0).getInsertSqlStatement(this.tableName));
            try {
                writableDatabase.beginTransaction();
                for (T t : list) {
                    // toRecord(statement) rebinds every placeholder for the current bean before
                    // each executeInsert.
                    t.toRecord(compileStatement);
                    compileStatement.executeInsert();
                }
                writableDatabase.setTransactionSuccessful();
            } finally {
                // Closes the compiled statement before any endTransaction call, on both success
                // and failure.
                compileStatement.close();
            }
        } catch (SQLiteException unused) {
            Logger6.c(TAG, "insertBatch ex :SQLiteException");
            // Because setTransactionSuccessful was not reached, this endTransaction rolls the
            // batch back.
            if (writableDatabase != null) {
                try {
                    writableDatabase.endTransaction();
                } catch (Exception e) {
                    Logger6.c(TAG, "endTransaction insertBatch ex : " + e.toString());
                }
            }
            return;
        } catch (IllegalStateException e2) {
            Logger6.c(TAG, "insertBatch ex : " + e2.toString());
            if (writableDatabase != null) {
                try {
                    writableDatabase.endTransaction();
                } catch (Exception e3) {
                    Logger6.c(TAG, "endTransaction insertBatch ex : " + e3.toString());
                }
            }
            return;
        } catch (Throwable th) {
            if (writableDatabase != null) {
                try {
                    writableDatabase.endTransaction();
                } catch (Exception e4) {
                    Logger6.c(TAG, "endTransaction insertBatch ex : " + e4.toString());
                }
            }
            throw th;
        }
        try {
            // Reached only after setTransactionSuccessful, so this endTransaction commits the
            // whole batch.
            writableDatabase.endTransaction();
        } catch (Exception e5) {
            Logger6.c(TAG, "endTransaction insertBatch ex : " + e5.toString());
        }
    }

    /**
     * selection is the where clause with selectionArgs as its arguments, groupBy the group-by and orderBy the
     * order-by. There is no having clause. On failure the list is empty, never null.
     */
    public <T extends DataSourceBean> List<T> query(Class<T> cls, String selection, String[] selectionArgs, String groupBy, String orderBy) {
        ArrayList<T> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Uses the readable database, unlike the other query. A null selection selects all
            // rows.
            cursor = this.sqLiteOpenHelper.getReadableDatabase().query(this.tableName, new String[]{"*"}, selection, selectionArgs, groupBy, null, orderBy);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    try {
                        T bean = cls.newInstance();
                        bean.toBean(cursor);
                        arrayList.add(bean);
                    } catch (IllegalAccessException e) {
                        Logger6.c(TAG, "query ex:" + e.toString());
                    } catch (InstantiationException e2) {
                        Logger6.c(TAG, "query ex: " + e2.toString());
                    }
                }
            }
        } catch (SQLiteException unused) {
            Logger6.c(TAG, "query ex: SQLiteException");
        } catch (IllegalArgumentException e3) {
            Logger6.c(TAG, "query ex:" + e3.toString());
        } catch (IllegalStateException e4) {
            Logger6.c(TAG, "query ex:" + e4.toString());
        } catch (Throwable th) {
            closeCursor(cursor);
            throw th;
        }
        closeCursor(cursor);
        return arrayList;
    }
}
