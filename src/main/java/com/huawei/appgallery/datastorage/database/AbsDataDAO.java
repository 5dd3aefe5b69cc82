/*
 * Gives each DAO a handler bound to one table of one database, and shares one DbHelper per
 * database class across all DAOs through a static map. The constructor runs initDataDAO under a
 * global lock. It builds the table bean, then reuses or creates the DbHelper for the database
 * class, then wraps both in a DBHandler that subclasses use through mDbHandler. acquireDB,
 * releaseDB, dropTable and reCreateTable forward to that shared helper.
 */
package com.huawei.appgallery.datastorage.database;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.huawei.appgallery.datastorage.database.impl.DBHandler;
import com.huawei.appgallery.datastorage.database.impl.DataSourceUtil;
import com.huawei.appgallery.datastorage.database.impl.DbHelper;
import com.huawei.appgallery.datastorage.database.impl.DbLifeCallBack;
import com.huawei.appgallery.datastorage.internal.DataStorageLog;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基于缓存数据库的数据访问对象基类
 */
public abstract class AbsDataDAO {
    private static final String TAG = "AbsDataDAO";

    /**
     * Keyed by database class. Every DAO naming the same class gets the same DbHelper, so one open
     * database serves all of them.
     */
    private static final Map<Class<? extends AbsDatabase>, DbHelper> EXIST_DATABASES =
            new ConcurrentHashMap<Class<? extends AbsDatabase>, DbHelper>();
    /**
     * A single static lock for all DAOs, so checking the map and then adding to it cannot
     * interleave between two constructors.
     */
    private static final Object LOCK = new Object();

    /**
     * 数据操作句柄
     */
    protected DBHandler mDbHandler;

    /**
     * 数据库实例
     */
    private DbHelper mDbHelper;

    /**
     * 数据表
     */
    private DataSourceBean mTable = null;

    /**
     * 数据访问对象构造函数
     * @param context 上下文
     * @param db 关联的数据库实例
     * @param table 关联的数据表
     */
    public AbsDataDAO(Context context, Class<? extends AbsDatabase> db,
                      Class<? extends DataSourceBean> table) {
        initDataDAO(context, db, table, null);
    }

    /**
     * 数据访问对象构造函数
     * @param context 上下文
     * @param db 关联的数据库实例
     * @param table 关联的数据表
     * @param dbLifeCallBack 数据库回调接口
     */
    public AbsDataDAO(Context context, Class<? extends AbsDatabase> db,
                      Class<? extends DataSourceBean> table,DbLifeCallBack dbLifeCallBack) {
        initDataDAO(context, db, table, dbLifeCallBack);
    }

    /**
     * 相关参数初始化
     * @param context 上下文
     * @param db 关联的数据库实例
     * @param table 关联的数据表
     * @param dbLifeCallBack 数据库回调接口
     */
    private void initDataDAO(Context context, Class<? extends AbsDatabase> db,
                             Class<? extends DataSourceBean> table,DbLifeCallBack dbLifeCallBack) {
        synchronized (LOCK) {
            try {
                // Stays "" when the table instance cannot be created; for GeneralConfig it becomes
                // "generalconfig".
                String tableName = "";
                mTable = DataSourceUtil.createTableInstance(table);
                if (mTable != null) {
                    tableName = mTable.getDefaultTableName();
                }
                // A cached helper is reused as is, so the table name and dbLifeCallBack passed
                // here only matter for the first DAO of this database class; later callbacks are
                // not used.
                if (EXIST_DATABASES.containsKey(db)) {
                    mDbHelper = EXIST_DATABASES.get(db);
                } else {
                    // 数据配置类对象
                    AbsDatabase dbInfo = db.getDeclaredConstructor(Context.class).newInstance(context);
                    // 数据库帮助类
                    mDbHelper = new DbHelper(context, dbInfo, tableName,dbLifeCallBack);
                    // Cached only after construction succeeds, so a failed attempt leaves no entry
                    // and the next DAO tries again.
                    EXIST_DATABASES.put(db, mDbHelper);
                }
            } catch (NoSuchMethodException e) {
                DataStorageLog.LOG.e(TAG, "database failed:NoSuchMethodException");
            } catch (IllegalAccessException e) {
                DataStorageLog.LOG.e(TAG, "database failed:IllegalAccessException");
            } catch (InstantiationException e) {
                DataStorageLog.LOG.e(TAG, "database failed:InstantiationException");
            } catch (InvocationTargetException e) {
                DataStorageLog.LOG.e(TAG, "database failed:InvocationTargetException");
            } catch (SQLiteException e) {
                DataStorageLog.LOG.e(TAG, "database failed:SQLiteException");
            }
            // Listed failures are only logged, never rethrown. mDbHandler is therefore still
            // assigned, with the no-argument handler, so subclasses have an object to call.
            if (mDbHelper == null || mTable == null) {
                mDbHandler = new DBHandler();
                DataStorageLog.LOG.e(TAG, "initDataDAO failed :mDbHelper is null");
                return;
            }
            // Operations go to the table's default name, for example "generalconfig" for
            // GeneralConfig.
            mDbHandler = new DBHandler(mDbHelper, mTable.getDefaultTableName());
        }
    }

    /**
     * 获取DB句柄
     */
    public void acquireDB() {
        if (mDbHelper == null) {
            DataStorageLog.LOG.e(TAG, "acquireDB failed :mDbHelper is null");
            return;
        }
        // The helper is shared with every DAO of the same database class, so this call reaches
        // that common object.
        this.mDbHelper.acquireDB();
    }

    /**
     * 删除表
     */
    public void dropTable() {
        if (mDbHelper == null) {
            DataStorageLog.LOG.e(TAG, "dropTable failed :mDbHelper is null");
            return;
        }
        // Uses the name held by the handler, which comes from the bean's default table name.
        this.mDbHelper.deleteTable(mDbHandler.getTableName());
    }

    /**
     * 重建表
     */
    public void reCreateTable() {
        if (mDbHelper == null) {
            DataStorageLog.LOG.e(TAG, "reCreateTable failed :mDbHelper is null");
            return;
        }
        // Recreates the table from this DAO's own bean instance.
        this.mDbHelper.createTable(mTable);
    }

    /**
     * 释放DB句柄
     */
    public void releaseDB() {
        if (mDbHelper == null) {
            DataStorageLog.LOG.e(TAG, "releaseDB failed :mDbHelper is null");
            return;
        }
        this.mDbHelper.releaseDB();
    }

    /**
     * 表初始化失败的时候抛出该异常
     */
    public static class TableInitExecption extends RuntimeException {
        private static final long serialVersionUID = 309985116644990060L;

        /**
         * @param msg 表初始化时的错误信息
         */
        public TableInitExecption(String msg) {
            super(msg);
        }
    }
}
