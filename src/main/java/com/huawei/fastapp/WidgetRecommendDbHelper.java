/*
 * SQLiteOpenHelper for a version-1 database holding one table of recommended apps keyed by package
 * name. Every column is TEXT, including the update time. onCreate creates the table the first time
 * the database is opened.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WidgetRecommendDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "com.huawei.fastapp.widget.db";

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade. Its body is empty, so the existing
     * table and rows are left as they are.
     */
    public static final int DB_VERSION = 1;

    public static final String TABLE_NAME = "widget_recommend_app";

    public static final String COL_PACKAGE_NAME = "package_name";

    public static final String COL_APP_ID = "app_id";

    public static final String COL_APP_NAME = "app_name";

    public static final String COL_MEMO = "memo";

    public static final String COL_ICON_URL = "icon_url";

    public static final String COL_ICON_PROCESS_ICON = "icon_process_icon";

    public static final String COL_COMMENT = "comment";

    public static final String COL_DOWN_URL = "down_url";

    public static final String COL_UPDATE_TIME = "update_time";

    /**
     * package_name is the primary key and NOT NULL, so at most one row exists per package. IF NOT
     * EXISTS makes running the statement again harmless.
     */
    public static final String CREATE_TABLE_SQL =
        "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + COL_PACKAGE_NAME + " TEXT PRIMARY KEY NOT NULL,"
            + COL_APP_ID + " TEXT,"
            + COL_APP_NAME + " TEXT,"
            + COL_MEMO + " TEXT,"
            + COL_ICON_URL + " TEXT,"
            + COL_ICON_PROCESS_ICON + " TEXT,"
            + COL_COMMENT + " TEXT,"
            + COL_DOWN_URL + " TEXT,"
            + COL_UPDATE_TIME + " TEXT"
            + ")";

    public WidgetRecommendDbHelper(Context context) {
        // Passing null as the cursor factory gives the framework's default cursors.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
