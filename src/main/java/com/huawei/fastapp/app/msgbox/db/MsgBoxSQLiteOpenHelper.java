/*
 * Creates the SQLite database used by MsgBoxDbLogic and declares its version. When the database
 * file is first created, onCreate builds four tables from the names in MsgBoxDbContract. Each
 * statement uses IF NOT EXISTS, so running it against a table that already exists has no effect.
 * The version is fixed at 1 and onUpgrade is empty, so changes to these statements take effect
 * only for newly created database files.
 */
package com.huawei.fastapp.app.msgbox.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.fastapp.app.msgbox.db.MsgBoxDbContract.MsgTableColumns;
import com.huawei.fastapp.app.msgbox.db.MsgBoxDbContract.SubscribeRecordColumns;
import com.huawei.fastapp.app.msgbox.db.MsgBoxDbContract.TemplateTableColumns;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 管理消息数据库创建与更新
 */
public class MsgBoxSQLiteOpenHelper extends SQLiteOpenHelper {
    public static final String TAG = "MsgBoxSQLiteOpenHelper";

    /**
     * Name of the database file in the app's storage.
     */
    public static final String DB_NAME = "com.huawei.fastapp.msgbox.db";

    /**
     * SQLiteOpenHelper compares this with the version stored in the file to decide whether
     * onUpgrade runs.
     */
    public static final int DB_VERSION = 1;

    /**
     * Passing the application context keeps the helper from holding on to a shorter-lived context.
     */
    public MsgBoxSQLiteOpenHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    /**
     * SQLiteOpenHelper runs this once, inside a transaction, when the database file is first
     * created, so either all four tables are created or none of them are.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        FastLogUtils.iF(TAG, "onCreate");
        createSubscribeRecordTable(database);
        createSubscribeMsgTable(database);
        createAppMsgTable(database);
        createTemplateTable(database);
    }

    /**
     * 创建订阅状态表
     *
     * @param database 数据库
     */
    public final void createSubscribeRecordTable(SQLiteDatabase database) {
        String sql = "CREATE TABLE IF NOT EXISTS " + SubscribeRecordColumns.TABLE_NAME + " ("
                + SubscribeRecordColumns.RPK_PACKAGE_NAME + " TEXT," + SubscribeRecordColumns.SUBSCRIBE_TEMPLATE_ID
                + " TEXT," + SubscribeRecordColumns.SUBSCRIBE_RESULT + " INTEGER DEFAULT 0" + ");";
        database.execSQL(sql);
    }

    /**
     * 创建订阅消息表
     *
     * @param database 数据库
     */
    public final void createSubscribeMsgTable(SQLiteDatabase database) {
        String sql = "CREATE TABLE IF NOT EXISTS " + MsgTableColumns.SUBSCRIBE_TABLE_NAME + " ("
                + MsgTableColumns.MSG_ID + " TEXT PRIMARY KEY NOT NULL," + MsgTableColumns.RPK_PACKAGE_NAME + " TEXT,"
                + MsgTableColumns.RPK_NAME + " TEXT," + MsgTableColumns.RPK_ICON + " TEXT,"
                + MsgTableColumns.RPK_APPID + " TEXT," + MsgTableColumns.MSG_TEMPLATE_ID + " TEXT,"
                + MsgTableColumns.MSG_TIME + " LONG DEFAULT 0," + MsgTableColumns.MSG_TITLE + " TEXT,"
                + MsgTableColumns.MSG_DESCRIPTION + " TEXT," + MsgTableColumns.MSG_JUMP_URL + " TEXT,"
                + MsgTableColumns.MSG_TYPE + " INTEGER DEFAULT 0" + ");";
        database.execSQL(sql);
    }

    /**
     * 创建应用消息表
     *
     * @param database 数据库
     */
    public final void createAppMsgTable(SQLiteDatabase database) {
        String sql = "CREATE TABLE IF NOT EXISTS " + MsgTableColumns.APP_TABLE_NAME + " ("
                + MsgTableColumns.MSG_ID + " TEXT PRIMARY KEY NOT NULL," + MsgTableColumns.RPK_PACKAGE_NAME + " TEXT,"
                + MsgTableColumns.RPK_NAME + " TEXT," + MsgTableColumns.RPK_ICON + " TEXT,"
                + MsgTableColumns.RPK_APPID + " TEXT," + MsgTableColumns.MSG_TEMPLATE_ID + " TEXT,"
                + MsgTableColumns.MSG_TIME + " LONG DEFAULT 0," + MsgTableColumns.MSG_TITLE + " TEXT,"
                + MsgTableColumns.MSG_DESCRIPTION + " TEXT," + MsgTableColumns.MSG_JUMP_URL + " TEXT,"
                + MsgTableColumns.MSG_TYPE + " INTEGER DEFAULT 1" + ");";
        database.execSQL(sql);
    }

    /**
     * 创建模板数据表
     *
     * @param database 数据库对象
     */
    public final void createTemplateTable(SQLiteDatabase database) {
        String sql = "CREATE TABLE IF NOT EXISTS " + TemplateTableColumns.TABLE_NAME + " ("
                + TemplateTableColumns.ID + " TEXT PRIMARY KEY NOT NULL," + TemplateTableColumns.TITLE
                + " TEXT" + ");";
        database.execSQL(sql);
    }

    /**
     * Empty body: a version change leaves the existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
