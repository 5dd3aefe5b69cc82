/*
 * SQLite helper for a database that holds recently used records and per-package configs. onCreate
 * builds both tables. onUpgrade runs migrate, which can drop and rebuild the tables or add the
 * kindInfo column, depending on the old version. SQL errors during table creation are reported
 * through the SDK's BI adapter when one is available; errors during a drop or an upgrade are
 * discarded.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.huawei.fastapp.utils.HostUtil;
import com.huawei.quickapp.framework.QASDKManager;

public class RecentDbHelper extends SQLiteOpenHelper {

    public static final String TAG = "RecentDBHelper";

    public static final String DB_NAME = "com.huawei.quickapp.recents.db";

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored old version, so
     * migrate needs a step for each new version.
     */
    public static final int DB_VERSION = 3;

    public static final String TABLE_RECORDS = "records";

    public static final String TABLE_CONFIGS = "configs";

    public static final String COLUMN_PACKAGE_NAME = "packageName";

    public static final String COLUMN_NAME = "name";

    public static final String COLUMN_TIME_STAMP = "timeStamp";

    public static final String COLUMN_TYPE = "type";

    public static final String COLUMN_PIC = "pic";

    public static final String COLUMN_STATUS = "status";

    public static final String COLUMN_PATH = "path";

    public static final String COLUMN_PROGRESS = "progress";

    /**
     * This string must match the column name already stored in existing databases; changing it
     * would point queries at a column that does not exist.
     */
    public static final String COLUMN_TEXT_STATUS = "textSatus";

    public static final String COLUMN_IMAGE_STATUS = "imageStatus";

    public static final String COLUMN_IMAGE_REQ_ID = "imageReqId";

    public static final String COLUMN_VISIBLE = "visible";

    public static final String COLUMN_RULE_STATUS = "ruleStatus";

    public static final String COLUMN_UPDATE_VALUE = "updateValue";

    public static final String COLUMN_CHANNEL_PACKAGE_NAME = "channelPackageName";

    public static final String COLUMN_START_SRC = "startSrc";

    public static final String COLUMN_URL = "url";

    public static final String COLUMN_START_URL = "startUrl";

    public static final String COLUMN_ICON = "icon";

    public static final String COLUMN_RPK_NAME = "rpkName";

    public static final String COLUMN_KIND_INFO = "kindInfo";

    public static final String COLUMN_ALLOW = "allow";

    public static final String COLUMN_MAX = "max";

    /**
     * Records are keyed by packageName plus name, so one package can hold several records, and
     * inserting the same pair again conflicts. When not given, textSatus and imageStatus default
     * to -1 and visible defaults to 0.
     */
    public static final String CREATE_RECORDS_TABLE =
            "CREATE TABLE IF NOT EXISTS records ("
                    + COLUMN_PACKAGE_NAME + " TEXT NOT NULL,"
                    + COLUMN_NAME + " TEXT NOT NULL,"
                    + COLUMN_TIME_STAMP + " LONG NOT NULL,"
                    + COLUMN_TYPE + " INTEGER NOT NULL,"
                    + COLUMN_PIC + " TEXT NOT NULL,"
                    + COLUMN_STATUS + " INTEGER,"
                    + COLUMN_PATH + " TEXT NOT NULL,"
                    + COLUMN_PROGRESS + " TEXT,"
                    + COLUMN_TEXT_STATUS + " INTEGER DEFAULT -1,"
                    + COLUMN_IMAGE_STATUS + " INTEGER DEFAULT -1,"
                    + COLUMN_IMAGE_REQ_ID + " TEXT,"
                    + COLUMN_UPDATE_VALUE + " TEXT,"
                    + COLUMN_CHANNEL_PACKAGE_NAME + " TEXT,"
                    + COLUMN_START_SRC + " TEXT,"
                    + COLUMN_URL + " TEXT,"
                    + COLUMN_START_URL + " TEXT,"
                    + COLUMN_ICON + " TEXT,"
                    + COLUMN_RPK_NAME + " TEXT ,"
                    + COLUMN_VISIBLE + " INTEGER DEFAULT 0,"
                    + COLUMN_RULE_STATUS + " TEXT,"
                    + COLUMN_KIND_INFO + " TEXT, PRIMARY KEY ("
                    + COLUMN_PACKAGE_NAME + ", " + COLUMN_NAME + "))";

    /**
     * Holds one row per package; allow defaults to 1 and max defaults to 0.
     */
    public static final String CREATE_CONFIGS_TABLE =
            "CREATE TABLE IF NOT EXISTS configs("
                    + COLUMN_PACKAGE_NAME + " TEXT NOT NULL,"
                    + COLUMN_ALLOW + " INTEGER DEFAULT 1,"
                    + COLUMN_MAX + " INTEGER DEFAULT 0, PRIMARY KEY ("
                    + COLUMN_PACKAGE_NAME + "))";

    /**
     * Built once at class load from the host package name; it addresses the configs table through
     * the app's content provider.
     */
    public static final Uri CONFIGS_URI = Uri.parse("content://" + HostUtil.getPackageName() + ".provider/configs");
    /**
     * Kept only so that createTables can pass it along when it reports an error.
     */
    public final Context context;

    public RecentDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * 创建数据库,表
     */
    public final void createTables(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run safely on a database that already has the tables, and it
        // rebuilds them after dropTables has removed them.
        try {
            db.execSQL(CREATE_RECORDS_TABLE);
            db.execSQL(CREATE_CONFIGS_TABLE);
        } catch (SQLException e) {
            // When no adapter is set, the error is dropped without any report.
            BiNormAdapter manager = QASDKManager.getInstance().getmBiNormAdapter();
            if (manager != null) {
                manager.reportDatabaseError(context, TAG, e.getMessage());
            }
        }
    }

    /**
     * 对表的删除操作
     */
    public final void dropTables(SQLiteDatabase db) {
        // Drops both tables and recreates them, losing every stored row; any SQLException from the
        // drops is discarded.
        try {
            db.execSQL(new StringBuilder(64).append("DROP TABLE IF EXISTS ").append(TABLE_RECORDS).toString());
            db.execSQL(new StringBuilder(64).append("DROP TABLE IF EXISTS ").append(TABLE_CONFIGS).toString());
            createTables(db);
        } catch (SQLException e) {
        }
    }

    /**
     * Lets an SQLException propagate to the caller; onUpgrade is the place that catches it.
     */
    public final void addKindInfoColumn(SQLiteDatabase db) {
        db.execSQL(new StringBuilder(64).append("alter table ").append(TABLE_RECORDS)
                .append(" add ").append(COLUMN_KIND_INFO).append(" TEXT")
                .toString());
    }

    public final void migrate(SQLiteDatabase db, int oldVersion) {
        // The checks are cumulative, not exclusive: with oldVersion 2 only kindInfo is added,
        // while oldVersion 1 or 0 runs both steps in order.
        if (oldVersion <= 1) {
            dropTables(db);
        }
        if (oldVersion <= 2) {
            addKindInfoColumn(db);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An SQLException is absorbed here. SQLiteOpenHelper then records the new version anyway,
        // so a failed step is not retried on the next open.
        try {
            migrate(db, oldVersion);
        } catch (SQLException e) {
        }
    }

}
