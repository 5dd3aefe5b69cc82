/*
 * Wraps one SQLite table for DataSourceBean subclasses with single and batch inserts, updates,
 * deletes, row counts and queries that turn cursor rows back into beans. Every operation gets its
 * database from getDatabase and targets getTableName, except queryCount, which runs
 * caller-supplied SQL. SQLite and illegal-state errors are caught and logged instead of thrown, so
 * failures show up only as default results: 0 rows, -1 for an insert id, or an empty list. The
 * batch methods compile one statement from the first bean's layout, then bind and execute every
 * element inside a single transaction.
 */
package com.huawei.appgallery.datastorage.database.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.huawei.appgallery.datastorage.database.DataSourceBean;
import com.huawei.appgallery.datastorage.internal.DataStorageLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类 提供增删改查，批处理等操作
 */
public class DBHandler {
    private static final String TAG = "DBHandler";
    /**
     * When set, this wins over database in getDatabase.
     */
    private SQLiteOpenHelper dbHelper;
    private SQLiteDatabase database;
    private String tableName = "";

    /**
     * Leaves both helper and database null, so every operation logs "db is null" and returns its
     * default result.
     */
    public DBHandler() {
    }

    public DBHandler(SQLiteOpenHelper dbHelper, String tableName) {
        this.dbHelper = dbHelper;
        this.tableName = tableName;
    }

    public DBHandler(SQLiteDatabase database, String tableName) {
        this.database = database;
        this.tableName = tableName;
    }

    /**
     * 关闭Cursor
     *
     * @param cursor Cursor
     */
    private void closeCursor(Cursor cursor) {
        // Callers pass cursors that may still be null after a failed query, so null is a no-op.
        if (cursor == null) {
            return;
        }

        // Close failures are only logged so they never escape the finally blocks that call this
        // method.
        try {
            cursor.close();
        } catch (SQLiteException e) {
            DataStorageLog.LOG.e(TAG, "closeCursor ex: SQLiteException");
        } catch (IllegalStateException e) {
            DataStorageLog.LOG.e(TAG, "closeCursor ex:", e);
        } catch (Exception e) {
            DataStorageLog.LOG.e(TAG, "closeCursor ex : Exception");
        }
    }

    /**
     * 获取数据库
     */
    private SQLiteDatabase getDatabase() {
        // A writable database is fetched from the helper on every call, and that call can itself
        // throw SQLiteException; all callers invoke this inside their own try blocks.
        if (dbHelper != null) {
            return dbHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * 查询数据
     */
    private Cursor query(String whereClause, String[] whereArgs, String groupBy, String having, String orderBy) {
        // Returns null when there is no database or the query fails; otherwise the caller owns the
        // cursor and must close it.
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            if (db == null) {
                DataStorageLog.LOG.e(TAG, "query: db is null");
                return null;
            }

            // Selecting "*" returns every column, so toBean can match any annotated field by its
            // column name.
            cursor = db.query(getTableName(), new String[]{"*"}, whereClause, whereArgs, groupBy, having, orderBy);
        } catch (SQLiteException e) {
            DataStorageLog.LOG.e(TAG, "query ex :SQLiteException");
        } catch (IllegalStateException e) {
            DataStorageLog.LOG.e(TAG, "query ex: IllegalStateException");
        } catch (Exception e) {
            DataStorageLog.LOG.e(TAG, "query ex : Exception");
        }
        return cursor;
    }

    /**
     * 参数同 {@link android.database.sqlite.SQLiteDatabase#delete}
     */
    public int delete(String whereClause, String[] whereArgs) {
        // Stays 0 when the database is missing or the delete throws, which callers cannot tell
        // apart from "no rows matched".
        int res = 0;

        try {
            SQLiteDatabase db = getDatabase();

            if (db == null) {
                DataStorageLog.LOG.e(TAG, "delete: db is null");
                return res;
            }
            // With SQLiteDatabase.delete, a null whereClause removes every row of the table.
            res = db.delete(getTableName(), whereClause, whereArgs);
        } catch (SQLiteException e) {
            DataStorageLog.LOG.e(TAG, "delete ex: SQLiteException");
        } catch (IllegalStateException e) {
            DataStorageLog.LOG.e(TAG, "delete ex: IllegalStateException");
        } catch (Exception e) {
            DataStorageLog.LOG.e(TAG, "delete ex : Exception");
        }
        return res;
    }

    public String getTableName() {
        // A null or empty name is normalised to "", so SQL is never built with the text "null".
        return TextUtils.isEmpty(tableName) ? "" : tableName;
    }

    /**
     * 插入数据
     */
    public long insert(DataSourceBean bean) {
        // Kept at -1 on any failure, the same value SQLite uses for a failed insert.
        long res = -1;
        try {
            // The bean is converted before the database check, so conversion errors fall into the
            // catch blocks below.
            ContentValues cv = bean.toRecord();
            SQLiteDatabase db = getDatabase();
            if (db == null) {
                DataStorageLog.LOG.e(TAG, "insert (bean): db is null");
                return res;
            }
            // insertOrThrow raises on a constraint violation instead of returning -1, which routes
            // the failure to the logged catch.
            res = db.insertOrThrow(getTableName(), null, cv);
        } catch (SQLiteException e) {
            DataStorageLog.LOG.e(TAG, "insert ex : SQLiteException");
        } catch (IllegalStateException e) {
            DataStorageLog.LOG.e(TAG, "insert ex : IllegalStateException");
        } catch (Exception e) {
            DataStorageLog.LOG.e(TAG, "insert ex : Exception");
        }
        return res;
    }

    /**
     * 查询记录条数
     */
    public int queryCount(String selection, String[] selectionArgs) {
        // The count is read from column 0 of the first row, so selection must be a complete SQL
        // statement such as "select count(*) from t where k=?".
        int count = 0;
        Cursor cursor = null;

        try {
            SQLiteDatabase db = getDatabase();
            if (db == null) {
                DataStorageLog.LOG.e(TAG, "queryCount: db is null");
                return count;
            }

            cursor = db.rawQuery(selection, selectionArgs);
            if (cursor != null) {
                cursor.moveToNext();
                count = cursor.getInt(0);
            }
        } catch (SQLiteException e) {
            DataStorageLog.LOG.e(TAG, "queryCount ex : SQLiteException");
        } catch (IllegalStateException e) {
            DataStorageLog.LOG.e(TAG, "queryCount ex: IllegalStateException");
        } finally {
            closeCursor(cursor);
        }

        return count;
    }

    /**
     * 参数同 {@link android.database.sqlite.SQLiteDatabase#update}
     */
    public int update(DataSourceBean bean, String whereClause, String[] whereArgs) {
        // Returns the affected-row count, or 0 when the database is missing or an SQLite or
        // illegal-state error occurs. Because beanToContentValues leaves out null fields, those
        // columns keep their stored values.
        int res = 0;
        try {
            SQLiteDatabase db = getDatabase();
            if (db == null) {
                DataStorageLog.LOG.e(TAG, "update: db is null");
                return res;
            }
            res = db.update(getTableName(), bean.toRecord(), whereClause, whereArgs);
        } catch (SQLiteException e) {
            DataStorageLog.LOG.e(TAG, "update ex : SQLiteException");
        } catch (IllegalStateException e) {
            DataStorageLog.LOG.e(TAG, "update ex: IllegalStateException");
        }
        return res;
    }

    /**
     * 批量更新
     * <pre>每一个bean对应whereArgs的一个元素，每一个where args都符合where的参数要求</pre>
     *
     * @param updateList 代表列表数据
     */
    public <T extends DataSourceBean> void updates(List<T> updateList, String whereClause, List<String> whereArgs) {
        // Each element of updateList is paired by position with the element of whereArgs at the
        // same index. Any mismatch aborts the whole batch before the database is touched.
        if (updateList == null || updateList.size() == 0) {
            DataStorageLog.LOG.e(TAG, "updates(List): list is null or size = 0.");
            return;
        }

        if (whereArgs == null || whereArgs.size() == 0) {
            DataStorageLog.LOG.e(TAG, "updates(List): whereArgs is null or size = 0.");
            return;
        }

        if (updateList.size() != whereArgs.size()) {
            DataStorageLog.LOG.e(TAG, "updates(List): list.size() != whereArgs.size()");
            return;
        }

        SQLiteDatabase db = null;
        SQLiteStatement statement = null;
        try {
            db = getDatabase();
            if (db == null) {
                DataStorageLog.LOG.e(TAG, "updates(List): db is null");
                return;
            }

            // The SQL comes only from the first bean, so every element must share its annotated
            // field layout.
            String sql = DataSourceUtil.getUpdateSql(getTableName(), updateList.get(0), whereClause);
            // String.split drops the trailing empty piece, so the length equals the number of "=?"
            // occurrences. For "UPDATE t SET a=?,b=? WHERE id=?" the pieces are "UPDATE t SET a",
            // ",b" and " WHERE id", giving 3, which is the where placeholder. This assumes
            // whereClause ends in a single "=?".
            int whereIndex = sql.split("\\=\\?").length;
            statement = db.compileStatement(sql);
            db.beginTransaction();
            for (int index = 0; index < updateList.size(); index++) {
                T entry = updateList.get(index);
                // Binds the SET values starting at index 1; binding the where argument afterwards
                // overwrites only the last position.
                entry.toRecord(statement);

                if (!TextUtils.isEmpty(whereClause)) {
                    statement.bindString(whereIndex, whereArgs.get(index));
                }

                statement.executeUpdateDelete();
            }
            // This is reached only if every row executed, so one failed row makes endTransaction
            // roll back the whole batch.
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            DataStorageLog.LOG.e(TAG, "updateBatch ex :SQLiteException");
        } catch (IllegalStateException e) {
            DataStorageLog.LOG.e(TAG, "updateBatch ex : IllegalStateException");
        } finally {
            // The statement is closed before the transaction ends. Errors from endTransaction are
            // logged so they cannot escape the finally block.
            if (statement != null) {
                statement.close();
            }
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    DataStorageLog.LOG.e(TAG, "endTransaction updateBatch ex : " + e.getClass().getSimpleName());
                }
            }
        }
    }

    /**
     * 按照字段查询结果, 选择查询全部字段
     */
    public <T extends DataSourceBean> List<T> query(Class<T> clz, String selection) {
        // Runs the query with no selection arguments, grouping or ordering.
        return query(clz, selection, null, null, null, null);
    }

    /**
     * 批量插入
     */
    public <T extends DataSourceBean> void insert(List<T> list) {
        // An empty list returns before any database work or transaction.
        if (list.size() <= 0) {
            return;
        }
        SQLiteDatabase db = null;
        SQLiteStatement statement = null;
        try {
            db = getDatabase();
            if (db == null) {
                DataStorageLog.LOG.e(TAG, "insert(List): db is null");
                return;
            }

            T bean = list.get(0);
            // The insert SQL is built from the first element only, so all elements must have the
            // same column layout.
            String sql = bean.getInsertSqlStatement(getTableName());
            statement = db.compileStatement(sql);
            db.beginTransaction();
            // All rows go into one transaction, so on a failure setTransactionSuccessful is
            // skipped and none of the inserts are kept.
            for (T entry : list) {
                entry.toRecord(statement);
                statement.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            DataStorageLog.LOG.e(TAG, "insertBatch ex :SQLiteException");
        } catch (IllegalStateException e) {
            DataStorageLog.LOG.e(TAG, "insertBatch ex : IllegalStateException");
        } finally {
            if (statement != null) {
                statement.close();
            }
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    DataStorageLog.LOG.e(TAG, "endTransaction insertBatch ex : " + e.toString());
                }
            }
        }
    }

    /**
     * 查询列表
     *
     * @param <T>   DataSourceBean子类
     * @param clz   DataSourceBean子类class
     * @param selection 选择语句
     * @param selectionArgs 选择语句参数
     * @param groupBy 分组
     * @param having 分组条件
     * @param orderBy 排序
     * @return 列表数据
     */
    @SuppressWarnings("unchecked")
    public <T extends DataSourceBean> List<T> query(Class<T> clz, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        // The result is never null; on failure it holds the rows read before the error.
        List<T> res = new ArrayList<T>();
        Cursor cursor = query(selection, selectionArgs, groupBy, having, orderBy);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // A row whose bean cannot be created (for example, because the class has no
                    // no-arg constructor) is skipped, but the cursor still advances.
                    T bean = (T) DataSourceUtil.createTableInstance(clz);
                    if (bean != null) {
                        bean.toBean(cursor);
                        res.add(bean);
                    }
                }
            } catch (SQLiteException e) {
                DataStorageLog.LOG.e(TAG, "query ex : SQLiteException");
            } catch (IllegalStateException e) {
                DataStorageLog.LOG.e(TAG, "query ex: IllegalStateException");
            } finally {
                closeCursor(cursor);
            }
        } else {
            closeCursor(cursor);
        }
        return res;
    }
}
