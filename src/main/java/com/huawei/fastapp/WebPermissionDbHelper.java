package com.huawei.fastapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the web page permissions a user granted (WebPermissionRecord): one row per url host, one 0/1
 * column per web resource. The first column is the row id, so the permission columns are read from index 1 on.
 */
public class WebPermissionDbHelper extends SQLiteOpenHelper {
    public static final int DB_VERSION = 1;

    public WebPermissionDbHelper(Context context, String dbName) {
        super(context, dbName, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS webPermission (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "url_host TEXT, video INTEGER DEFAULT 0, audio INTEGER DEFAULT 0, midi INTEGER DEFAULT 0, "
            + "midi_id INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
