/*
 * Adds reference counting and one initialisation hook to SQLiteOpenHelper. Create, upgrade and
 * downgrade all route into the abstract onInit, creation passing -1 as version; create and upgrade
 * then call the onDbCreate or onDbUpgrade hook, downgrade calls none. close only closes the
 * database once the count from acquireDB drops to zero.
 */
package com.huawei.appgallery.datastorage.database.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.appgallery.datastorage.internal.DataStorageLog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库引用
 *
 */
public abstract class SQLiteOpenHelperEx extends SQLiteOpenHelper
{
    /**
     * tag
     */
    public static final String TAG = "SQLiteOpenHelperEx";

    /**
     * Open references: acquireDB adds one, each close or releaseDB removes one.
     */
    private final AtomicInteger refCount = new AtomicInteger();

    public SQLiteOpenHelperEx(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    /**
     * 数据库引用计数 +
     */
    public void acquireDB()
    {
        refCount.incrementAndGet();
    }

    @Override
    public synchronized void close()
    {
        releaseDB();
    }

    /**
     * 根据表名获取dbhandler
     * @param table table name
     * @return 表操作句柄
     */
    public DBHandler getDBHandler(String table)
    {
        return new DBHandler(this, table);
    }

    /**
     * Check table is Valid or not
     *
     * @param tableName
     *            表名
     * @return 表名是否合法
     */
    public boolean isValid(String tableName)
    {
        // Accepts names of 1 to 40 characters; null, empty or longer names are logged and
        // rejected.
        if ((null == tableName) || (tableName.length() <= 0)
                || (tableName.length() > 40))
        {
            DataStorageLog.LOG.e(TAG, "The table name is invalid!");
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        onInit(db, -1);
        onDbCreate(db);
    }

    /**
     * onDbCreate
     */
    public void onDbCreate(SQLiteDatabase db)
    {

    }

    /**
     * onDbUpgrade
     */
    public void onDbUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    /**
     * Runs onInit with the new version instead of the framework's default downgrade handling,
     * which throws.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        onInit(db, newVersion);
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
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        onInit(db, newVersion);
        onDbUpgrade(db, oldVersion, newVersion);
    }

    /**
     * 数据库初始化
     * @param db 数据库句柄
     * @param version 新的数据库版本
     */
    public abstract void onInit(SQLiteDatabase db, int version);

    /**
     * 数据库引用减一，如果引用为0，则执行数据库关闭动作
     */
    public void releaseDB()
    {
        // Closes once the count reaches zero or below, then resets it to 0. Example: two acquireDB
        // calls and one close leave it open at 1; the second close closes it.
        if (refCount.decrementAndGet() <= 0)
        {
            refCount.set(0);
            super.close();
        }
    }
}
