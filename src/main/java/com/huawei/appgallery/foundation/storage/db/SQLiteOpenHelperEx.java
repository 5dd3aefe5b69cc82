/*
 * Reference-counts a shared SQLiteOpenHelper: acquireDB increments the count, and releaseDB
 * decrements it and closes the database only when it reaches zero. close() is routed through
 * releaseDB, so each caller's close gives up one reference instead of closing for everyone.
 * Create, upgrade and downgrade all go to onInit: creation passes -1, and the other two pass the
 * new version.
 */
package com.huawei.appgallery.foundation.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库操作的封装类
 *
 */
public abstract class SQLiteOpenHelperEx extends SQLiteOpenHelper {
    public static final String TAG = "SQLiteOpenHelperEx";
    private final AtomicInteger mOpenCounter = new AtomicInteger();

    public SQLiteOpenHelperEx(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public void acquireDB() {
        mOpenCounter.incrementAndGet();
    }

    /**
     * Returns true only for a non-null string of 1 to 30 characters.
     */
    public boolean isValid(String str) {
        return (str == null || str.length() <= 0 || str.length() > 30) ? false : true;
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        onInit(sQLiteDatabase, -1);
    }

    @Override
    public void onDowngrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        onInit(sQLiteDatabase, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        onInit(sQLiteDatabase, newVersion);
    }

    public void releaseDB() {
        // The count is reset to 0 so that extra releases never leave it negative and throw off
        // later acquire and release pairs.
        if (mOpenCounter.decrementAndGet() <= 0) {
            mOpenCounter.set(0);
            super.close();
        }
    }

    @Override
    public synchronized void close() {
        releaseDB();
    }

    public DBHandler getDBHanlder(String tableName) {
        return new DBHandler(this, tableName);
    }

    public abstract void onInit(SQLiteDatabase sQLiteDatabase, int version);
}
