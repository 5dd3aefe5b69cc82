package com.huawei.fastapp.api.module.awareness;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Class used to manage the barrier database.
 *
 */
public class AwarenessBarrierDBHelper extends SQLiteOpenHelper {

    private static final String TAG = "AwarenessDBHelper";

    /**
     * Name of the awareness database.
     */
    public static final String DATABASE_NAME = "com.huawei.fastapp.awareness.db";

    /**
     * Name of the barrier table.
     */
    public static final String TABLE_NAME = "barrier";

    /**
     * Auto-increment primary key
     */
    public static final String COLUMN_DATA_ID = "data_id";

    /**
     * The app Id.
     */
    public static final String COLUMN_APP_ID = "app_id";

    /**
     * The package name.
     */
    public static final String COLUMN_PKG_NAME = "pkg_name";

    /**
     * barrier key.
     */
    public static final String COLUMN_BARRIER_KEY = "barrier_key";

    /**
     * The notification.
     */
    public static final String COLUMN_NOTIFICATION = "notification";

    /**
     * onUpgrade runs no migration, so raising this version leaves an existing table unchanged.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * SQL instruction for creating a table.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS barrier (data_id INTEGER PRIMARY "
        + "KEY, app_id TEXT NOT NULL, pkg_name TEXT NOT NULL, barrier_key TEXT NOT NULL,notification TEXT NOT NULL)";

    /**
     * The database file and table are created on the first getReadableDatabase or
     * getWritableDatabase call, not here.
     */
    public AwarenessBarrierDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
