/*
 * Opens the SQLite database an AbsDatabase describes and rebuilds its tables whenever the
 * framework creates, upgrades or downgrades it. Each declared bean table that already exists is
 * renamed with a _temp_ prefix, recreated from its schema, refilled with the columns the two
 * versions share, and the temporary copy is dropped; tables listed as unused are dropped
 * afterwards. These schema steps run on the mDb connection set in onInit and signal failure with
 * SQLException, which onInit catches so the rebuild is rolled back. The record methods open the
 * writable database per call and log failures, returning -1, 0 or null instead. An optional
 * DbLifeCallBack gets a DBHandler after creation or upgrade.
 */
package com.huawei.appgallery.datastorage.database.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.appgallery.datastorage.database.AbsDatabase;
import com.huawei.appgallery.datastorage.database.DataSourceBean;
import com.huawei.appgallery.datastorage.database.RecordBean;
import com.huawei.appgallery.datastorage.internal.DataStorageLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DbHelper extends SQLiteOpenHelperEx
{

    /**
     * tag
     */
    public static final String TAG = "DbHelper";
    /**
     * Receives creation and upgrade notifications; only the four-argument constructor sets it, so
     * otherwise onDbCreate and onDbUpgrade do nothing.
     */
    private DbLifeCallBack dbLifeCallBack;
    /**
     * Table name passed to each DBHandler built for the callback; null unless the four-argument
     * constructor is used.
     */
    private String table;
    /**
     * 数据库对象
     */
    private SQLiteDatabase mDb;

    /**
     * Supplies the database name and version, the bean classes whose tables initTablesEx builds,
     * and the table list deleteUnusedTables drops.
     */
    private AbsDatabase mDatabase;

    /**
     * getWritableDatabase opens the database and, when it must be created, upgraded or downgraded,
     * runs onInit before returning, so mDb is first set inside onInit and then set again here from
     * the returned database.
     */
    public DbHelper(Context context, AbsDatabase database)
    {
        super(context, database.getDataBaseName(), null, database.getDbVersion());
        // Must be assigned before getWritableDatabase, because onInit reads mDatabase during that
        // call.
        this.mDatabase = database;
        mDb = getWritableDatabase();
    }

    /**
     * Callback and table are stored before getWritableDatabase so they are already set when it
     * triggers onDbCreate or onDbUpgrade.
     */
    public DbHelper(Context context, AbsDatabase database, String table, DbLifeCallBack dbLifeCallBack)
    {
        super(context, database.getDataBaseName(), null, database.getDbVersion());
        this.dbLifeCallBack = dbLifeCallBack;
        this.table = table;
        this.mDatabase = database;
        mDb = getWritableDatabase();
    }

    /**
     * 构建表转移数据用的列名字符串
     *
     * @param newColumnName
     *            新的列名数组
     * @param oldColumnName
     *            原始列名数组
     * @return 返回插入数据用的列名
     */
    private String buildInsertColumn(String[] newColumnName, String[] oldColumnName)
    {
        StringBuilder sb = new StringBuilder();
        List<String> oldColumnList = new ArrayList<String>();
        if (oldColumnName != null)
            oldColumnList = Arrays.asList(oldColumnName);
        // Returns null when either list is missing or the new table has no columns; insertData
        // turns that into a NullPointerException.
        if ((newColumnName == null) || (newColumnName.length <= 0) || oldColumnName == null)
        {
            return null;
        }
        // Walks the new table's columns in order because the list feeds an INSERT ... SELECT with
        // no target column list, which matches values by position; old columns absent from the new
        // table are left out. Example: new [_id, name, icon] and old [_id, name, size] give
        // _id,name,"".
        for (int i = 0; i < newColumnName.length; i++)
        {
            String currentColumnName = newColumnName[i];
            if (oldColumnList.contains(currentColumnName))
            {
                sb.append(currentColumnName);
            }
            else
            {
                // A column with no counterpart in the old table gets two double-quote characters
                // in its place in the select list.
                sb.append("\"\"");
            }
            if (i != newColumnName.length - 1)
            {
                // Separator after every entry except the last.
                sb.append(',');
            }
        }
        return sb.toString();
    }

    /**
     * 删除不再使用的表
     */
    private void deleteUnusedTables()
    {
        // A null list means nothing to drop; empty names are logged and skipped, and a name over
        // 40 characters makes isTableExist throw SQLException, which ends the loop.
        List<String> unusedTables = mDatabase.initUnuseTables();
        if (unusedTables == null)
        {
            return;
        }
        for (String tableName : unusedTables)
        {
            if (TextUtils.isEmpty(tableName))
            {
                DataStorageLog.LOG.e(TAG, "error tableName");
                continue;
            }
            // Checked first because deleteTable issues a plain DROP TABLE, which fails with
            // SQLException when the table is missing.
            if (isTableExist(tableName))
            {
                DataStorageLog.LOG.i(TAG, "DbHelper drop unused table " + tableName);
                deleteTable(tableName);
            }
        }
    }

    /**
     * 执行createTable SQL
     * 
     * @param datasource
     *            DataSourceBean
     */
    public void createTable(DataSourceBean datasource)
    {
        // Runs the bean's schema statement on mDb; a failure arrives as SQLException from
        // executeSQL.
        executeSQL(datasource.getTableScheme());
    }

    /**
     * 数据库中删除数据，一次性按条件删除多条数据
     *
     * @param tableName
     *            表名
     * @param whereClause
     *            where条件
     * @param whereArgs
     *            where条件参数
     * @return 删除的数据量
     */
    public int delete(String tableName, String whereClause, String[] whereArgs)
    {
        DataStorageLog.LOG.d(TAG, "delete");
        // Opens the writable database per call rather than using mDb; any exception is logged and
        // yields 0, the same result as a clause matching no rows.
        SQLiteDatabase db = getWritableDatabase();
        int affectRows = 0;
        try
        {
            affectRows = db.delete(tableName, whereClause, whereArgs);
        }
        catch (Exception ex)
        {
            DataStorageLog.LOG.e(TAG, "delete ex");
        }
        return affectRows;
    }

    /**
     * 删除单个表
     * 
     * @param tableName
     *            表名
     */
    public void deleteTable(String tableName) throws SQLException {
        // Only names of 1 to 40 characters pass isValid; anything else throws before any SQL runs.
        if (!isValid(tableName))
        {
            throw new SQLException();
        }
        String sql = " DROP TABLE ".concat(tableName);
        executeSQL(sql);
    }

    /**
     * 删除单个临时表
     * 
     * @param tableName
     *            表名
     */
    public void deleteTempTable(String tableName) throws SQLException {
        // Example: apps becomes _temp_apps. The prefix adds six characters, so a table name over
        // 34 characters yields a temporary name that isValid rejects.
        deleteTable("_temp_".concat(tableName));
    }

    /**
     * 执行SQL语句
     *
     * @param execSql
     *            执行sql
     */
    public void executeSQL(String execSql) throws SQLException {
        try
        {
            // Runs on mDb, so during onInit the statement joins the transaction opened on the
            // callback's database; the caught exception is replaced by a new SQLException with a
            // fixed message.
            mDb.execSQL(execSql);
        }
        catch (SQLException e)
        {
            DataStorageLog.LOG.e(TAG, " executeSQL error ");
            throw new SQLException("DbHelper executeSQL error ");
        }

    }

    /**
     * 根据表名获取最新的表结构信息(每次只取使用一行数据)
     * 
     * @param tableName
     *            表名
     * @return 字段名
     */
    public String[] getColumnNames(String tableName) throws SQLException {
        if (!isValid(tableName))
        {
            throw new SQLException();
        }
        String[] columnName = null;
        // For table apps this reads select * from apps order by _id asc LIMIT 1, so the table
        // needs an _id column or the query throws.
        String selectOneSql = " select * from ".concat(tableName).concat(" order by _id asc ") + "LIMIT 1";
        Cursor cursor = null;
        try
        {
            cursor = mDb.rawQuery(selectOneSql, null);
            // The column names come from the query itself, so an empty table still yields them and
            // the result of moveToNext is not needed.
            cursor.moveToNext();
            columnName = cursor.getColumnNames();
        }
        catch (SQLException e)
        {
            DataStorageLog.LOG.e(TAG, "DbHelper getColumnNames error [] ");
            throw new SQLException("getColumnNames error []");
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return columnName;
    }

    /**
     * 初始化表
     */
    public void initTables() throws SQLException {
        DataStorageLog.LOG.d(TAG, " initTables begin ");
        // Declared tables are rebuilt before unused ones are dropped; an SQLException from either
        // step skips what remains and reaches onInit.
        initTablesEx();
        deleteUnusedTables();
        DataStorageLog.LOG.d(TAG, " initTables end ");
    }

    /**
     * 创建表；已存在的表先改名为临时表，建新表并迁移数据后删除临时表
     */
    private void initTablesEx() throws SQLException {
        // Each listed bean class is instantiated through DataSourceUtil; a class that yields null
        // is skipped and gets no table.
        List<Class<? extends DataSourceBean>> tableBeans = mDatabase.initTables();
        for (Class<? extends DataSourceBean> class1 : tableBeans)
        {
            DataSourceBean tableInstance = DataSourceUtil.createTableInstance(class1);
            if (null == tableInstance)
            {
                continue;
            }
            String defaultTableName = tableInstance.getDefaultTableName();
            if (isTableExist(defaultTableName))
            {
                // Renaming frees the name so createTable can build the new schema under it while
                // the old rows wait in the _temp_ table; a rename failure throws straight out of
                // this method.
                modifyTableName(defaultTableName);
                DataStorageLog.LOG.d(TAG, "DbHelper" + "tableName exist moidfy table " + defaultTableName +
                        " successfully.");
                // Order matters: the new table must exist before insertData copies rows into it,
                // and the temporary table is dropped only after the copy succeeded.
                try
                {
                    // 创建表
                    createTable(tableInstance);
                    // 插入数据
                    insertData(defaultTableName);
                    DataStorageLog.LOG.i(TAG, "DbHelper insert data to table " + defaultTableName + " successfully.");
                    // 删除临时表
                    deleteTempTable(defaultTableName);
                    DataStorageLog.LOG.i(TAG, "DbHelper" + "drop table " + "_temp_" + defaultTableName +
                            " successfully.");
                }
                catch (SQLException e)
                {
                    throw new SQLException("initTablesEx SQLException");
                }
            }
            else
            {
                DataStorageLog.LOG.d(TAG, "DbHelper" + " create table " + defaultTableName);
                try
                {
                    // A table not present yet is created empty, with nothing to migrate.
                    createTable(tableInstance);
                }
                catch (SQLException e)
                {
                    throw new SQLException("initTablesEx SQLException");
                }
            }
        }
    }

    /**
     * 插入数据
     * 
     * @param tableName
     *            表名
     */
    private void insertData(String tableName) throws SQLException {
        // Builds INSERT INTO t SELECT list FROM _temp_t; for apps with new columns [_id, name,
        // icon] and old [_id, name] the statement is INSERT INTO apps SELECT _id,name,"" FROM
        // _temp_apps.
        StringBuilder SQL = new StringBuilder(400);
        SQL.append(" INSERT INTO ").append(tableName).append(" SELECT ");
        String[] newColumnName = null;

        try
        {
            newColumnName = getColumnNames(tableName);
        }
        catch (SQLException e)
        {
            throw new SQLException("insertData SQLException");
        }
        String[] oldColumnName = null;
        try
        {
            oldColumnName = getColumnNames("_temp_".concat(tableName));
        }
        catch (SQLException e)
        {
            throw new SQLException("DbHelper insertData mDbHelper.getColumnNames error ");
        }

        String sInsertColumns = buildInsertColumn(newColumnName, oldColumnName);
        if (null == sInsertColumns)
        {
            // Raised when buildInsertColumn returns null, for example when the new table reports
            // no columns.
            throw new NullPointerException("DbHelper insertData sInsertColumns is null. [tableName=" + tableName + "]");
        }
        SQL.append(sInsertColumns).append(" FROM ").append("_temp_").append(tableName);
        try
        {
            executeSQL(SQL.toString());
        }
        catch (SQLException e)
        {
            throw new SQLException("DbHelper insertData mDbHelper.executeSQL error");
        }
    }

    /**
     * 插入数据
     * 
     * @param tableName
     *            表名
     * @param values
     *            内容值对象
     * @return 插入行的ID，失败返回-1
     */
    public long insert(String tableName, ContentValues values) throws SQLException
    {
        DataStorageLog.LOG.d(TAG, "insert");
        // -1 signals failure: insertOrThrow's exception is caught and logged here, so callers see
        // -1 rather than the declared SQLException.
        long id = -1;
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            id = db.insertOrThrow(tableName, null, values);
        }
        catch (Exception ex)
        {
            DataStorageLog.LOG.e(TAG, "insert error: ");
        }
        return id;
    }

    /**
     * 检测table是否存在
     *
     * @param tableName
     *            表名
     * @return 是否存在数据库表
     */
    public boolean isTableExist(String tableName) throws SQLException {
        if (!isValid(tableName))
        {
            throw new SQLException();
        }

        boolean isExists = false;
        if (tableName == null)
        {
            return isExists;
        }

        Cursor cursor = null;
        try
        {
            // Counts sqlite_master entries of type table with the trimmed name; a count above 0
            // means the table exists.
            String sql = "select count(1) as c from sqlite_master where type ='table' and name = ?";
            cursor = mDb.rawQuery(sql, new String[] { tableName.trim() });
            if (cursor.moveToNext())
            {
                int count = cursor.getInt(0);
                if (count > 0)
                {
                    isExists = true;
                }
            }
        }
        catch (SQLException e)
        {
            throw new SQLException("isTableExist SQLException");
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return isExists;
    }

    /**
     * 批量合并：先更新，若没有更新到数据则插入
     *
     * @param tableName
     *            表名
     * @param beans
     *            源数据Bean列表
     * @param selections
     *            查询条件列表
     * @param selectionArgs
     *            查询条件参数列表的列表；
     */
    public void mergeBatch(String tableName, List<RecordBean> beans, List<String> selections,
            List<String[]> selectionArgs)
    {
        DataStorageLog.LOG.i(TAG, "mergeBatch");
        // Missing lists end the call silently, lists of different lengths are logged first; in
        // both cases nothing is written.
        if (beans == null || selections == null || selectionArgs == null)
        {
            return;
        }

        int size = beans.size();
        if (size != selections.size() || size != selectionArgs.size())
        {
            DataStorageLog.LOG.e(TAG, "mergeBatch list size not match!");
            return;
        }

        SQLiteDatabase db = getWritableDatabase();
        // One transaction covers the whole batch: any exception skips setTransactionSuccessful, so
        // endTransaction rolls back every row already merged.
        db.beginTransaction();
        try
        {
            for (int i = 0; i < size; i++)
            {
                // Entry i pairs beans[i] with selections[i] and selectionArgs[i]; when the update
                // touches no row the bean is inserted. Example: three beans where only the second
                // matches nothing give two updates and one insert.
                int affectRows = db.update(tableName, beans.get(i).toRecord(), selections.get(i), selectionArgs.get(i));
                if (affectRows <= 0)
                {
                    db.insertOrThrow(tableName, null, beans.get(i).toRecord());
                }
            }
            db.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            DataStorageLog.LOG.e(TAG, "mergeBatch error");
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * 将表重命名为"_temp_"前缀的临时表
     * 
     * @param tableName
     *            表名
     */
    public void modifyTableName(String tableName) throws SQLException {
        // Only the original name is validated; the _temp_ form built below is not checked against
        // the 40-character limit.
        if (!isValid(tableName))
        {
            throw new SQLException();
        }
        try
        {
            // For apps this runs ALTER TABLE apps RENAME TO _temp_apps on mDb, inside onInit's
            // transaction when reached from initTablesEx.
            String sql = " ALTER TABLE ".concat(tableName).concat(" RENAME TO ").concat("_temp_").concat(tableName);
            mDb.execSQL(sql);
        }
        catch (SQLException e)
        {
            DataStorageLog.LOG.e(TAG, "alter table error!");
            throw new SQLException("alter table error!");
        }
    }

    /**
     * onDbCreate
     */
    public void onDbCreate(SQLiteDatabase db)
    {
        // Called by onCreate after onInit, so the callback sees the tables already built; the
        // DBHandler wraps the creating database and the stored table.
        if (dbLifeCallBack != null)
        {
            dbLifeCallBack.onDbCreate(new DBHandler(db, table));
        }
    }

    /**
     * 当数据库版本升级时执行该方法
     * 
     * @param db
     *            数据库对象
     * @param oldVersion
     *            旧版本号
     * @param newVersion
     *            新版本号
     */
    public void onDbUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Reached from onUpgrade after onInit; downgrades never call it.
        if (dbLifeCallBack != null)
        {
            dbLifeCallBack.onDbUpgrade(new DBHandler(db, table), oldVersion, newVersion);
        }
    }

    @Override
    public void onInit(SQLiteDatabase db, int version)
    {
        DataStorageLog.LOG.i(TAG, "initDb:" + mDatabase.getDataBaseName());
        try
        {
            // Set before initTables because during the constructor's getWritableDatabase call mDb
            // is still unassigned, and executeSQL, isTableExist, getColumnNames and
            // modifyTableName all use it.
            mDb = db;
            db.beginTransaction();
            initTables();
            // onCreate passes -1, leaving the version to the framework; upgrade and downgrade pass
            // the new version.
            if (version != -1)
            {
                db.setVersion(version);
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            // The failure is logged, not rethrown; without setTransactionSuccessful the
            // endTransaction below rolls back the renames, copies and drops.
            DataStorageLog.LOG.e(TAG, " initTables error. ");
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * SQLite query
     *
     * @param table
     *            table name
     * @param columns
     *            query columns
     * @param selection
     *            selection
     * @param selectionArgs
     *            selection args
     * @param orderBy
     *            order by
     * @return Cursor对象
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy)
    {
        // Returns null when the query throws, otherwise an open cursor the caller must close.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try
        {
            cursor = db.query(table, columns, selection, selectionArgs, null, null, orderBy);
        }
        catch (Exception ex)
        {
            DataStorageLog.LOG.e(TAG, "query ex");
        }
        return cursor;
    }

    /**
     * 更新数据
     * 
     * @param tableName
     *            表名
     * @param values
     *            内容值对象
     * @param whereClause
     *            where条件
     * @param whereArgs
     *            where条件参数
     * @return 更新条数
     */
    public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs)
    {
        DataStorageLog.LOG.i(TAG, "update");
        // Like delete, opens the writable database per call and returns 0 on any exception.
        SQLiteDatabase db = getWritableDatabase();
        int affectRows = 0;
        try
        {
            affectRows = db.update(tableName, values, whereClause, whereArgs);
        }
        catch (Exception ex)
        {
            DataStorageLog.LOG.e(TAG, "update ex");
        }
        return affectRows;
    }
}
