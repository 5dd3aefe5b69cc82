/*
 * Stores per-package permission decisions in a SQLite table with one row per package name. Each
 * permission has an INTEGER state column and, for most permissions, a LONG time column. A new
 * database gets the full schema from CREATE_TABLE_SQL in onCreate. An older one is brought up to
 * DATABASE_VERSION by onUpgrade, which runs ALTER TABLE steps in version order. Callers go through
 * getDatabase, which opens the database lazily in ensureDatabase and retries once on a fresh file.
 * It then makes sure the table exists and applies the size cap. The synchronized methods share the
 * cached database field.
 */
package com.huawei.fastapp.api.permission;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.HostUtil;

/**
 * PermissionSQLiteOpenHelper
 */
public class PermissionSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * PermissionPolicy has been granted.
     */
    public static final int STATE_GRANTED = 1;

    /**
     * PermissionPolicy has been denied.
     */
    public static final int STATE_DENIED = 2;

    /**
     * PermissionPolicy has not been authorized.
     */
    public static final int STATE_ASK = 3;

    /**
     * int state value grant once
     */
    public static final int STATE_GRANTED_ONCE = 1;

    /**
     * int state value deny silence
     */
    public static final int STATE_DENIED_SILENT = 2;

    /**
     * Raising this requires a matching step in onUpgrade and the same columns in CREATE_TABLE_SQL.
     * Otherwise new and upgraded databases would differ.
     */
    public static final int DATABASE_VERSION = 12;
    public static final String LOG_TAG = "PerSQLiteOpenHelper";
    /**
     * This file name is what deleteDatabase removes. Changing it would leave existing stored
     * decisions behind in the old file.
     */
    public static final String DATABASE_NAME = "engine" + ".com.hauwei.fastapp.permission.db";
    /**
     * Pause in milliseconds after each failed open attempt in ensureDatabase.
     */
    public static final int RETRY_DELAY_MS = 30;

    public static final String TABLE_NAME = "rpkPer";

    public static final String COLUMN_PACKAGE_NAME = "packageName";

    public static final String CAR_INFO_VIN_COLUMN = "CAR_INFO_VIN";

    public static final String CAR_INFO_COLUMN = "CAR_INFO";

    public static final String READ_PHONE_STATE_COLUMN = "READ_PHONE_STATE";

    public static final String CAMERA_COLUMN = "CAMERA";

    public static final String ACCESS_FINE_LOCATION_COLUMN = "ACCESS_FINE_LOCATION";

    public static final String NEARBY_DEVICES_COLUMN = "NEARBY_DEVICES";

    public static final String RECORD_AUDIO_COLUMN = "RECORD_AUDIO";

    public static final String STORAGE_READ_COLUMN = "STORAGE_READ";

    public static final String WRITE_CALENDAR_COLUMN = "WRITE_CALENDAR";

    /**
     * This string is the stored column name. Existing tables use it exactly, so it must not change
     * even though the constant name differs.
     */
    public static final String NOTIFICATION_COLUMN = "NOTIFYCATION";

    public static final String SILENT_NOTIFICATION_COLUMN = "SILENT_NOTIFYCATION";

    public static final String READ_CONTACT_COLUMN = "READ_CONTACT";

    public static final String WRITE_EXTERNAL_STORAGE_COLUMN = "WRITE_EXTERNAL_STORAGE";

    public static final String ACTIVITY_RECOGNITION_COLUMN = "ACTIVITY_RECOGNITION";

    public static final String CAR_INFO_VIN_TIME_COLUMN = "CAR_INFO_VIN_TIME";

    public static final String READ_PHONE_STATE_TIME_COLUMN = "READ_PHONE_STATE_TIME";

    public static final String CAMERA_TIME_COLUMN = "CAMERA_TIME";

    public static final String ACCESS_FINE_LOCATION_TIME_COLUMN = "ACCESS_FINE_LOCATION_TIME";

    public static final String NEARBY_DEVICES_TIME_COLUMN = "NEARBY_DEVICES_TIME";

    public static final String RECORD_AUDIO_TIME_COLUMN = "RECORD_AUDIO_TIME";

    public static final String STORAGE_READ_TIME_COLUMN = "STORAGE_READ_TIME";

    public static final String WRITE_CALENDAR_TIME_COLUMN = "WRITE_CALENDAR_TIME";

    public static final String READ_CONTACT_TIME_COLUMN = "READ_CONTACT_TIME";

    public static final String WRITE_EXTERNAL_STORAGE_TIME_COLUMN = "WRITE_EXTERNAL_STORAGE_TIME";

    public static final String ACTIVITY_RECOGNITION_TIME_COLUMN = "ACTIVITY_RECOGNITION_TIME";

    public static final String WRITE_CLIPBOARD_COLUMN = "WRITE_CLIPBOARD";

    public static final String ACCESS_CLIPBOARD_COLUMN = "ACCESS_CLIPBOARD";

    public static final String ACCESS_CLIPBOARD_TIME_COLUMN = "ACCESS_CLIPBOARD_TIME";

    public static final String WRITE_CLIPBOARD_TIME_COLUMN = "WRITE_CLIPBOARD_TIME";

    public static final String QUERY_ALL_PACKAGES_COLUMN = "QUERY_ALL_PACKAGES";

    public static final String QUERY_ALL_PACKAGES_TIME_COLUMN = "QUERY_ALL_PACKAGES_TIME";

    public static final String QUERY_DEVICE_SENSOR_COLUMN = "QUERY_DEVICE_SENSOR";

    public static final String QUERY_DEVICE_SENSOR_TIME_COLUMN = "QUERY_DEVICE_SENSOR_TIME";

    /**
     * A fresh install gets every column at once, so this must list everything that the onUpgrade
     * steps add. State columns default to 0, which is STATE_NOT_SET. NOTIFYCATION defaults to 1
     * (STATE_GRANTED), and SILENT_NOTIFYCATION defaults to 2, the value of STATE_DENIED_SILENT.
     * Time columns default to 0.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
        + " (" + COLUMN_PACKAGE_NAME + " TEXT PRIMARY KEY, "
        + READ_PHONE_STATE_COLUMN + " INTEGER DEFAULT 0, " + CAMERA_COLUMN + " INTEGER DEFAULT 0, "
        + ACCESS_FINE_LOCATION_COLUMN + " INTEGER DEFAULT 0, " + RECORD_AUDIO_COLUMN + " INTEGER DEFAULT 0, "
        + WRITE_CALENDAR_COLUMN + " INTEGER DEFAULT 0, " + NOTIFICATION_COLUMN + " INTEGER DEFAULT 1, "
        + SILENT_NOTIFICATION_COLUMN + " INTEGER DEFAULT 2, " + READ_CONTACT_COLUMN + " INTEGER DEFAULT 0, "
        + WRITE_EXTERNAL_STORAGE_COLUMN + " INTEGER DEFAULT 0," + ACTIVITY_RECOGNITION_COLUMN
        + " INTEGER DEFAULT 0, " + CAR_INFO_VIN_COLUMN + " INTEGER DEFAULT 0,"
        + STORAGE_READ_COLUMN + " INTEGER DEFAULT 0, " + NEARBY_DEVICES_COLUMN + " INTEGER DEFAULT 0,"
        + READ_PHONE_STATE_TIME_COLUMN + " LONG DEFAULT 0, "
        + CAMERA_TIME_COLUMN + " LONG DEFAULT 0, "
        + ACCESS_FINE_LOCATION_TIME_COLUMN + " LONG DEFAULT 0, "
        + RECORD_AUDIO_TIME_COLUMN + " LONG DEFAULT 0, "
        + WRITE_CALENDAR_TIME_COLUMN + " LONG DEFAULT 0, "
        + READ_CONTACT_TIME_COLUMN + " LONG DEFAULT 0, "
        + WRITE_EXTERNAL_STORAGE_TIME_COLUMN + " LONG DEFAULT 0,"
        + ACTIVITY_RECOGNITION_TIME_COLUMN + " LONG DEFAULT 0, "
        + CAR_INFO_VIN_TIME_COLUMN + " LONG DEFAULT 0,"
        + STORAGE_READ_TIME_COLUMN + " LONG DEFAULT 0, "
        + NEARBY_DEVICES_TIME_COLUMN + " LONG DEFAULT 0,"
        + QUERY_ALL_PACKAGES_TIME_COLUMN + " LONG DEFAULT 0,"
        + QUERY_ALL_PACKAGES_COLUMN + " INTEGER DEFAULT 0,"
        + ACCESS_CLIPBOARD_COLUMN + " INTEGER DEFAULT 0,"
        + WRITE_CLIPBOARD_COLUMN + " INTEGER DEFAULT 0,"
        + ACCESS_CLIPBOARD_TIME_COLUMN + " LONG DEFAULT 0,"
        + WRITE_CLIPBOARD_TIME_COLUMN + " LONG DEFAULT 0,"
        + QUERY_DEVICE_SENSOR_COLUMN + " INTEGER DEFAULT 0,"
        + QUERY_DEVICE_SENSOR_TIME_COLUMN + " LONG DEFAULT 0)";

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes. ensureDatabase applies it on open, and
     * setMaxDatabaseSize applies it while the database is open.
     */
    public long maxDatabaseSize = 50 * 1024 * 1024;
    /**
     * Cached handle, read and replaced only inside synchronized methods. It is null before the
     * first open, after closeDatabase, and when every open attempt failed.
     */
    public SQLiteDatabase database;

    public Context context;

    /**
     * PermissionSQLiteOpenHelper
     *
     * @param context        context
     */
    public PermissionSQLiteOpenHelper(Context context) {
        // SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the file when
        // getWritableDatabase runs. It then calls onCreate or onUpgrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Step for databases older than version 12. Each add method issues ALTER TABLE ADD, which
     * fails if the column already exists, so onUpgrade must run each step at most once per
     * database.
     */
    public final void addDeviceSensorColumns(SQLiteDatabase db) {
        StringBuilder alertBuilder1 = new StringBuilder(64).append("alter table ")
            .append(TABLE_NAME).append(" add ")
            .append(QUERY_DEVICE_SENSOR_COLUMN).append(" INTEGER DEFAULT 0");
        db.execSQL(alertBuilder1.toString());
        addLongColumn(db, QUERY_DEVICE_SENSOR_TIME_COLUMN);
    }

    /**
     * The default of 1 matches CREATE_TABLE_SQL, so upgraded rows start in the same notification
     * state as new ones.
     */
    public final void addNotificationColumn(SQLiteDatabase db) {
        StringBuilder alertBuilder1 = new StringBuilder(64).append("alter table ")
            .append(TABLE_NAME).append(" add ")
            .append(NOTIFICATION_COLUMN).append(" INTEGER DEFAULT 1");
        db.execSQL(alertBuilder1.toString());
    }

    public final void addReadContactColumn(SQLiteDatabase db) {
        StringBuilder alertBuilder1 = new StringBuilder(64).append("alter table ")
            .append(TABLE_NAME).append(" add ")
            .append(READ_CONTACT_COLUMN).append(" INTEGER DEFAULT 0");
        db.execSQL(alertBuilder1.toString());
    }

    /**
     * Step for version 3 and below. The VIN column is added only on car hosts, so on other hosts
     * an upgraded table has no CAR_INFO_VIN column, while a freshly created one does.
     */
    public final void addStorageColumns(SQLiteDatabase db) {
        StringBuilder alertBuilder3 = new StringBuilder(64).append("alter table ")
            .append(TABLE_NAME).append(" add ")
            .append(WRITE_EXTERNAL_STORAGE_COLUMN).append(" INTEGER DEFAULT 0");
        db.execSQL(alertBuilder3.toString());
        if (HostUtil.isCarHost()) {
            StringBuilder alertBuilder8 = new StringBuilder(64).append("alter table ")
                .append(TABLE_NAME).append(" add ")
                .append(CAR_INFO_VIN_COLUMN).append(" INTEGER DEFAULT 0");
            db.execSQL(alertBuilder8.toString());
        }
    }

    /**
     * The default of 2 matches CREATE_TABLE_SQL for this column.
     */
    public final void addSilentNotificationColumn(SQLiteDatabase db) {
        StringBuilder alertBuilder1 = new StringBuilder(64).append("alter table ")
            .append(TABLE_NAME).append(" add ")
            .append(SILENT_NOTIFICATION_COLUMN).append(" INTEGER DEFAULT 2");
        db.execSQL(alertBuilder1.toString());
    }

    public final void addActivityRecognitionColumn(SQLiteDatabase db) {
        StringBuilder alertBuilder1 = new StringBuilder(64).append("alter table ")
            .append(TABLE_NAME).append(" add ")
            .append(ACTIVITY_RECOGNITION_COLUMN).append(" INTEGER DEFAULT 0");
        db.execSQL(alertBuilder1.toString());
    }

    public final void addStorageReadColumn(SQLiteDatabase db) {
        StringBuilder alertBuilder1 = new StringBuilder(64).append("alter table ")
            .append(TABLE_NAME).append(" add ")
            .append(STORAGE_READ_COLUMN).append(" INTEGER DEFAULT 0");
        db.execSQL(alertBuilder1.toString());
    }

    public final void addNearbyDevicesColumn(SQLiteDatabase db) {
        StringBuilder alertBuilder1 = new StringBuilder(64).append("alter table ")
            .append(TABLE_NAME).append(" add ")
            .append(NEARBY_DEVICES_COLUMN).append(" INTEGER DEFAULT 0");
        db.execSQL(alertBuilder1.toString());
    }

    /**
     * Version 9 step: adds the eleven time columns for permissions that existed by then.
     * Clipboard, query-all-packages and device-sensor time columns are added by their own later
     * steps.
     */
    public final void addTimeColumns(SQLiteDatabase db) {
        addLongColumn(db, READ_PHONE_STATE_TIME_COLUMN);
        addLongColumn(db, CAMERA_TIME_COLUMN);
        addLongColumn(db, ACCESS_FINE_LOCATION_TIME_COLUMN);
        addLongColumn(db, RECORD_AUDIO_TIME_COLUMN);
        addLongColumn(db, WRITE_CALENDAR_TIME_COLUMN);
        addLongColumn(db, READ_CONTACT_TIME_COLUMN);
        addLongColumn(db, WRITE_EXTERNAL_STORAGE_TIME_COLUMN);
        addLongColumn(db, ACTIVITY_RECOGNITION_TIME_COLUMN);
        addLongColumn(db, CAR_INFO_VIN_TIME_COLUMN);
        addLongColumn(db, STORAGE_READ_TIME_COLUMN);
        addLongColumn(db, NEARBY_DEVICES_TIME_COLUMN);
    }

    /**
     * Builds "alter table rpkPer add <column> LONG DEFAULT 0" by plain concatenation without
     * quoting, so only the column constants of this class belong here.
     */
    public final void addLongColumn(SQLiteDatabase db, String column) {
        StringBuilder alertBuilder1 = new StringBuilder(64).append("alter table ")
            .append(TABLE_NAME).append(" add ")
            .append(column).append(" LONG DEFAULT 0");
        db.execSQL(alertBuilder1.toString());
    }

    /**
     * onCreate
     *
     * @param db SQLiteDatabase
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // A brand-new file gets the final schema directly, and onUpgrade is not called for it.
        db.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * onUpgrade
     *
     * @param db         SQLiteDatabase
     * @param oldVersion int
     * @param newVersion int
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The checks are independent, not else-if, so an older database runs every later step in
        // order. For example, oldVersion 9 runs the clipboard, query-all-packages and
        // device-sensor steps, three ALTER groups in all. Version 1 runs all eleven steps. A new
        // version needs its own "oldVersion <= N" block at the end.
        if (oldVersion <= 1) {
            addNotificationColumn(db);
        }
        if (oldVersion <= 2) {
            addReadContactColumn(db);
        }
        if (oldVersion <= 3) {
            addStorageColumns(db);
        }
        if (oldVersion <= 4) {
            addSilentNotificationColumn(db);
        }
        if (oldVersion <= 5) {
            addActivityRecognitionColumn(db);
        }
        if (oldVersion <= 6) {
            addStorageReadColumn(db);
        }
        if (oldVersion <= 7) {
            addNearbyDevicesColumn(db);
        }
        if (oldVersion <= 8) {
            addTimeColumns(db);
        }
        if (oldVersion <= 9) {
            addClipboardColumns(db);
        }
        if (oldVersion <= 10) {
            addQueryAllPackagesColumns(db);
        }
        if (oldVersion <= 11) {
            addDeviceSensorColumns(db);
        }
    }

    /**
     * PermissionPolicy has been authorized or rejected
     */
    public static final int STATE_NOT_SET = 0;

    /**
     * synchronized closeDatabase
     */
    public synchronized void closeDatabase() {
        // The field is cleared so that the next ensureDatabase opens a new handle instead of
        // reusing a closed one.
        if (database != null && database.isOpen()) {
            database.close();
            database = null;
        }
    }

    /**
     * Looks the table up in sqlite_master and creates it only when no row is found.
     */
    public final void createTableIfNotExists(@NonNull SQLiteDatabase database) {
        // create the table when sqlite_master does not list it yet
        Cursor c = null;
        try {
            c = database.rawQuery("SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = '" + TABLE_NAME + "'",
                null);
            if (c != null && c.getCount() > 0) {
                // nothing
            } else {
                // Because the statement is CREATE TABLE IF NOT EXISTS, running it when the table
                // exists does nothing.
                database.execSQL(CREATE_TABLE_SQL);
            }
        } catch (Exception e) {
            // a failed check leaves the database as it is
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * The handle is closed first so the file is not held open while it is removed. Returns
     * Context.deleteDatabase's result for that name.
     */
    public final boolean deleteDatabase() {
        closeDatabase();
        return context.deleteDatabase(DATABASE_NAME);
    }

    public final synchronized void ensureDatabase() {
        // An open cached handle is reused, so repeated getDatabase calls do not reopen the file.
        if (database != null && database.isOpen()) {
            return;
        }

        // first, try to fix the problem when the database cannot be opened
        // by simply opening the database, ...
        for (int i = 0; i < 2; i++) {
            try {
                // try to open the db
                if (i > 0) {
                    // Only the second attempt deletes the file. This discards every stored
                    // permission decision, and getWritableDatabase then rebuilds the schema
                    // through onCreate.
                    deleteDatabase();
                }
                // A successful open leaves the loop at once. At most two attempts are made, and
                // the 30 ms sleep runs after each failed one, including the last.
                database = getWritableDatabase();
                break;
            } catch (SQLiteException e) {
                // retried below, the second attempt starts from a deleted database
            }
            try {
                // sleep for a bit before trying again, ...
                Thread.sleep(RETRY_DELAY_MS);
            } catch (InterruptedException e) {
                // Restore the interrupted status. In such a case any code making much
                // difference to this thread should take a look on this flag and decide
                // how to react.
                Thread.currentThread().interrupt();
            }
        }

        // Both attempts failed, so database stays null and getDatabase returns null.
        if (database == null) {
            return;
        }

        // ensure the table is created
        createTableIfNotExists(database);

        // ensure the maximum size is over-ridden
        database.setMaximumSize(maxDatabaseSize);
    }

    /**
     * synchronized getDatabase
     *
     * @return SQLiteDatabase
     */
    @Nullable
    public synchronized SQLiteDatabase getDatabase() {
        // Without a context no open is attempted and callers get null.
        if (context == null) {
            return null;
        }
        ensureDatabase();
        return database;
    }

    /**
     * synchronized setMaxDatabaseSize
     *
     * @param maxDatabaseSize maxDatabaseSize
     */
    public synchronized void setMaxDatabaseSize(long maxDatabaseSize) {
        // The value is kept for later opens and also applied now if a handle exists.
        // SQLiteDatabase.setMaximumSize rounds the limit to a multiple of the page size.
        this.maxDatabaseSize = maxDatabaseSize;
        if (database != null) {
            database.setMaximumSize(maxDatabaseSize);
        }
    }

    /**
     * Version 10 step: adds the two clipboard state columns and their two time columns.
     */
    public final void addClipboardColumns(SQLiteDatabase db) {
        StringBuilder alertBuilderAccessClipboard = new StringBuilder(64).append("alter table ")
            .append(TABLE_NAME).append(" add ")
            .append(ACCESS_CLIPBOARD_COLUMN).append(" INTEGER DEFAULT 0");
        db.execSQL(alertBuilderAccessClipboard.toString());

        StringBuilder alertBuilderWriteClipboard = new StringBuilder(64).append("alter table ")
            .append(TABLE_NAME).append(" add ")
            .append(WRITE_CLIPBOARD_COLUMN).append(" INTEGER DEFAULT 0");
        db.execSQL(alertBuilderWriteClipboard.toString());

        addLongColumn(db, ACCESS_CLIPBOARD_TIME_COLUMN);
        addLongColumn(db, WRITE_CLIPBOARD_TIME_COLUMN);
    }

    /**
     * Version 11 step: adds the query-all-packages state column and its time column.
     */
    public final void addQueryAllPackagesColumns(SQLiteDatabase db) {
        StringBuilder alertBuilder = new StringBuilder(64).append("alter table ")
            .append(TABLE_NAME).append(" add ")
            .append(QUERY_ALL_PACKAGES_COLUMN).append(" INTEGER DEFAULT 0");
        db.execSQL(alertBuilder.toString());
        addLongColumn(db, QUERY_ALL_PACKAGES_TIME_COLUMN);
    }

}
