/*
 * Opens the center database at schema version 8 and keeps the webPage_jump table's columns in step
 * with it. onCreate builds the full table directly. onUpgrade runs a chain of independent if
 * steps, so a database at any older version passes through every later step in order. A version 1
 * database is dropped and recreated with the full schema, which is why the column-adding steps do
 * nothing when oldVersion is below 2. Some steps also reset stored check times in SettingsStore
 * and schedule follow-up work.
 */
package com.huawei.fastapp.app.databasemanager;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.fastapp.AppUpdateScheduler;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.DlStrategyUtil;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.utils.FastLogUtils;

public class FastAppCenterDBHelper extends SQLiteOpenHelper {

    /**
     * FastApp Center  DB name
     */
    public static final String DATABASE_NAME = "center.com.huawei.fastapp.db";

    public static final String TAG = "FastAppCenterDBHelper";

    /**
     * VERSION_8 is the current schema version. Raising it needs a matching column in createTables
     * and a new step at the end of onUpgrade.
     */
    public static final int VERSION_1 = 1;
    public static final int VERSION_2 = 2;
    public static final int VERSION_3 = 3;
    public static final int VERSION_4 = 4;
    public static final int VERSION_5 = 5;
    public static final int VERSION_6 = 6;
    public static final int VERSION_7 = 7;
    public static final int VERSION_8 = 8;
    public Context context;

    public FastAppCenterDBHelper(Context context) {
        // Only the application context is kept, so the helper holds no Activity.
        super(context.getApplicationContext(), DATABASE_NAME, null, VERSION_8);
        this.context = context.getApplicationContext();
    }

    /**
     * IF NOT EXISTS leaves an existing table untouched, yet the settings reset and job scheduling
     * below still run. Rows are keyed by package name, so each package has at most one row.
     */
    public final void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Database.WebPageJumpColumns.TABLE_NAME + " ("
                + Database.WebPageJumpColumns.COLUMN_PACKAGE_NAME + " TEXT PRIMARY KEY NOT NULL,"
                + Database.WebPageJumpColumns.COLUMN_JUMP_BLOCKEDS + " INTEGER DEFAULT 0,"
                + Database.WebPageJumpColumns.COLUMN_VIP_RPKS + " INTEGER DEFAULT 0,"
                + Database.WebPageJumpColumns.COLUMN_JUMP_PROMPTS + " INTEGER DEFAULT 0,"
                + Database.WebPageJumpColumns.COLUMN_JUMP_CHANNEL_PROMPTS + " INTEGER DEFAULT 0,"
                + Database.WebPageJumpColumns.COLUMN_CHOICE_RESULT + " TEXT,"
                + Database.WebPageJumpColumns.COLUMN_JUMP_CHANNEL_ALLOWS + " INTERGER DEFAULT 0,"
                + Database.WebPageJumpColumns.COLUMN_OPEN_DATA + " TEXT  DEFAULT \"\","
                + Database.WebPageJumpColumns.COLUMN_IN_LOCAL_LIST + " INTERGER DEFAULT 0,"
                + Database.WebPageJumpColumns.COLUMN_DEEP_LINK_BLOCK_CHANNELS + " INTERGER DEFAULT 0,"
                + Database.WebPageJumpColumns.COLUMN_VIP_CHANNELS + " INTERGER DEFAULT 0,"
                + Database.WebPageJumpColumns.COLUMN_DEEP_LINK_RPK_BLOCKEDS + " INTERGER DEFAULT 0,"
                + Database.WebPageJumpColumns.COLUMN_DEEP_LINK_RPK_PROMPTS + " INTERGER DEFAULT 0,"
                + Database.WebPageJumpColumns.COLUMN_DEEP_LINK_CHANNEL_PROMPTS + " INTERGER DEFAULT 0,"
                + Database.WebPageJumpColumns.COLUMN_GLOBE_OVERRIDE + " INTERGER DEFAULT 0 "
                + ");");

        // Storing -1 under checktime_interception overwrites any earlier check time before the
        // strategy job is scheduled.
        if (context != null) {
            SettingsStore.getInstance(context)
                    .putLong("checktime_interception", -1L);

            DlStrategyUtil.scheduleStrategyJob(context);
        }
    }

    public final void dropAndRecreateTables(SQLiteDatabase db) {
        // The dropped table is web_jump_list, not webPage_jump; createTables then builds
        // webPage_jump only if it is absent.
        db.execSQL("DROP TABLE IF EXISTS " + "web_jump_list");
        createTables(db);
        if (context != null) {
            // Another stored check time is reset to -1, and an update check runs with false as its
            // flag.
            SettingsStore.getInstance(context)
                    .putLong("checktime_webpage_jump_config_202303", -1L);

            AppUpdateScheduler.checkUpdate(context, false);
        }
    }

    /**
     * Adds jumpChannelAllows only when oldVersion is exactly 2, because a version 1 database was
     * just rebuilt with that column. The settings reset and job scheduling run for both 1 and 2.
     */
    public final void upgradeDBToV2(int oldVersion, SQLiteDatabase db) {
        if (oldVersion == VERSION_2) {
            db.execSQL(new StringBuilder(64).append("alter table ").append(Database.WebPageJumpColumns.TABLE_NAME)
                    .append(" add ").append(Database.WebPageJumpColumns.COLUMN_JUMP_CHANNEL_ALLOWS)
                    .append(" INTEGER default 0").toString());
        }

        if (context != null) {
            SettingsStore.getInstance(context)
                    .putLong("checktime_interception", -1L);

            DlStrategyUtil.scheduleStrategyJob(context);
        }
    }

    /**
     * Adds openData and inLocalList for versions 2 and 3. Unlike the later steps, these statements
     * are not wrapped in a catch, so an SQLException leaves onUpgrade.
     */
    public final void upgradeDBToV3(int oldVersion, SQLiteDatabase db) {
        if (oldVersion == VERSION_2 || oldVersion == VERSION_3) {
            db.execSQL(new StringBuilder(64).append("alter table ").append(Database.WebPageJumpColumns.TABLE_NAME)
                .append(" add ").append(Database.WebPageJumpColumns.COLUMN_OPEN_DATA)
                .append(" TEXT DEFAULT \"\" ").toString());

            db.execSQL(new StringBuilder(64).append("alter table ").append(Database.WebPageJumpColumns.TABLE_NAME)
                .append(" add ").append(Database.WebPageJumpColumns.COLUMN_IN_LOCAL_LIST)
                .append(" INTEGER default 0").toString());
        }
    }

    /**
     * Adds deepLinkBlockChannels. A failing ALTER, for example one on a column that already
     * exists, is logged, and the upgrade goes on to the next step.
     */
    public final void upgradeDBToV5(int oldVersion, SQLiteDatabase db) {
        FastLogUtils.iF(TAG, "upgradeDBToV5 start");
        if (oldVersion < VERSION_2) {
            FastLogUtils.iF(TAG, "oldVersion < 2");
            return;
        }

        try {
            db.execSQL("alter table " + Database.WebPageJumpColumns.TABLE_NAME + " "
                    + "add " + Database.WebPageJumpColumns.COLUMN_DEEP_LINK_BLOCK_CHANNELS + " INTEGER default 0");
        } catch (SQLException sqle) {
            FastLogUtils.eF(TAG, "upgradeDBToV5 fail");
        }

        FastLogUtils.iF(TAG, "upgradeDBToV5 finished");
    }

    /**
     * Adds vipChannels with the same skip and catch rules as upgradeDBToV5.
     */
    public final void upgradeDBToV6(int oldVersion, SQLiteDatabase db) {
        FastLogUtils.iF(TAG, "upgradeDBToV6 start");
        if (oldVersion < VERSION_2) {
            FastLogUtils.iF(TAG, "oldVersion < 2");
            return;
        }

        try {
            db.execSQL("alter table " + Database.WebPageJumpColumns.TABLE_NAME + " "
                    + "add " + Database.WebPageJumpColumns.COLUMN_VIP_CHANNELS + " INTEGER default 0");
        } catch (SQLException sqle) {
            FastLogUtils.eF(TAG, "upgradeDBToV6 fail");
        }

        FastLogUtils.iF(TAG, "upgradeDBToV6 finished");
    }

    public final void upgradeDBToV7(int oldVersion, SQLiteDatabase db) {
        FastLogUtils.iF(TAG, "upgradeDBToV7 start");
        if (oldVersion < VERSION_2) {
            FastLogUtils.iF(TAG, "oldVersion < 2");
            return;
        }

        // The three ALTERs share one try, so an exception on one skips those after it.
        try {
            db.execSQL("alter table " + Database.WebPageJumpColumns.TABLE_NAME + " "
                    + "add " + Database.WebPageJumpColumns.COLUMN_DEEP_LINK_RPK_BLOCKEDS + " INTEGER default 0");

            db.execSQL("alter table " + Database.WebPageJumpColumns.TABLE_NAME + " "
                    + "add " + Database.WebPageJumpColumns.COLUMN_DEEP_LINK_RPK_PROMPTS + " INTEGER default 0");

            db.execSQL("alter table " + Database.WebPageJumpColumns.TABLE_NAME + " "
                    + "add " + Database.WebPageJumpColumns.COLUMN_DEEP_LINK_CHANNEL_PROMPTS + " INTEGER default 0");
        } catch (SQLException sqle) {
            FastLogUtils.eF(TAG, "upgradeDBToV7 fail");
        }

        FastLogUtils.iF(TAG, "upgradeDBToV7 finished");
    }

    /**
     * Adds globeOverride, the last column of the version 8 schema.
     */
    public final void upgradeDBToV8(int oldVersion, SQLiteDatabase db) {
        FastLogUtils.iF(TAG, "upgradeDBToV8 start");
        if (oldVersion < VERSION_2) {
            FastLogUtils.iF(TAG, "oldVersion < 2");
            return;
        }

        try {
            db.execSQL("alter table " + Database.WebPageJumpColumns.TABLE_NAME + " "
                    + "add " + Database.WebPageJumpColumns.COLUMN_GLOBE_OVERRIDE + " INTEGER default 0");

        } catch (SQLException sqle) {
            FastLogUtils.eF(TAG, "upgradeDBToV8 fail");
        }

        FastLogUtils.iF(TAG, "upgradeDBToV8 finished");
    }

    /**
     * Runs only for a new database, which gets every column at once and never passes through
     * onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        FastLogUtils.iF(TAG, "onCreate");
        createTables(db);
    }

    /**
     * SQLiteOpenHelper calls this when the stored version is below 8. From version 3,
     * upgradeDBToV3 adds openData and inLocalList, then the V5 to V8 steps add the remaining six
     * columns. From version 1, the table is rebuilt and every later step only resets settings or
     * does nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        FastLogUtils.iF(TAG, oldVersion + "onUpgrade" + newVersion);
        if (oldVersion <= VERSION_1) {
            dropAndRecreateTables(db);
        }

        if (oldVersion <= VERSION_2) {
            upgradeDBToV2(oldVersion, db);
        }

        if (oldVersion <= VERSION_3) {
            upgradeDBToV3(oldVersion, db);
        }

        // Each threshold sits one below its step's name: a version 4 database takes the V5 step,
        // and a version 5 one starts at V6.
        if (oldVersion <= VERSION_4) {
            upgradeDBToV5(oldVersion, db);
        }

        if (oldVersion <= VERSION_5) {
            upgradeDBToV6(oldVersion, db);
        }

        if (oldVersion <= VERSION_6) {
            upgradeDBToV7(oldVersion, db);
        }

        if (oldVersion <= VERSION_7) {
            upgradeDBToV8(oldVersion, db);
        }
    }
}
