/*
 * Stores per-host web permission grants in the SQLite table webPermission, one row keyed by
 * url_host with flag columns video, audio, midi and midi_id set to 1. savePermissions turns a
 * resource set into column values and then updates the host's row or inserts one; getPermissions
 * maps the row's flags back to PermissionRequest resource strings. Both open the database through
 * dbHelper and close it in finally. SQLException is swallowed, so a failed read yields an empty
 * set and a failed write changes nothing.
 */
package com.huawei.fastapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.PermissionRequest;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

/**
 * After the judgment result is saved, the judgment is no longer made the next time the web page is entered.
 */
public class WebPermissionRecord {
    public static final String TAG = "WebPermissionRecord";
    public WebPermissionDbHelper dbHelper;

    /**
     * constructor of WebPermissionRecord
     *
     * @param context application context
     * @param dbName web permission database name
     */
    public WebPermissionRecord(@NonNull Context context, @NonNull String dbName) {
        dbHelper = new WebPermissionDbHelper(context, dbName);
    }

    /**
     * Accepts null and an already closed database, so finally blocks can call it whatever happened
     * before.
     */
    public static void closeDatabase(SQLiteDatabase database) {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Only the four known resources map to columns, and any other string is ignored; for example
     * {VIDEO_CAPTURE, AUDIO_CAPTURE} gives video=1 and audio=1. A permission that is absent puts
     * no column, so an update leaves its stored flag as it was.
     */
    public static ContentValues toContentValues(@NonNull Set<String> permissions) {
        ContentValues values = new ContentValues();
        for (String permission : permissions) {
            switch (permission) {
                case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                    values.put("video", 1);
                    break;
                case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                    values.put("audio", 1);
                    break;
                case PermissionRequest.RESOURCE_MIDI_SYSEX:
                    values.put("midi", 1);
                    break;
                case PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID:
                    values.put("midi_id", 1);
                    break;
                default:
                    break;
            }
        }
        return values;
    }

    /**
     * get permissions of specified url host
     *
     * @param host specified url host
     * @return granted permissions
     */
    @NonNull
    public Set<String> getPermissions(@NonNull String host) {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        // Stays empty when there is no database, no row for the host, or an SQLException.
        Set<String> permissions = new HashSet<>();
        try {
            database = dbHelper.getReadableDatabase();
            if (database != null) {
                cursor = database.query("webPermission", null,
                    "url_host = ? ", new String[] {host}, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    // Only the first matching row is read.
                    readPermissionsFromCursor(cursor, permissions);
                }
            }
        } catch (SQLException exception) {
        } finally {
            IoUtils5.closeQuietly(cursor);
            closeDatabase(database);
        }
        return permissions;
    }

    /**
     * Runs on the caller's open database and closes only its own cursor. A query failure counts as
     * no record, which sends savePermissions down the insert path.
     */
    public final boolean hasPermissionRecord(@NonNull SQLiteDatabase database, @NonNull String host) {
        Cursor cursor = null;
        try {
            cursor = database.query("webPermission", null,
                "url_host = ? ", new String[] {host}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (SQLException exception) {
            return false;
        } finally {
            IoUtils5.closeQuietly(cursor);
        }
        return false;
    }

    /**
     * save web permission params
     *
     * @param host hostname of url
     * @param permissions specified permission list
     */
    public void savePermissions(@NonNull String host, @NonNull Set<String> permissions) {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            if (null != database) {
                ContentValues val = toContentValues(permissions);
                // The host is stored with the flags so an inserted row is keyed by it; on update
                // it rewrites the same value.
                val.put("url_host", host);
                if (hasPermissionRecord(database, host)) {
                    int result = database.update("webPermission", val,
                        "url_host = ? ", new String[] {host});
                    new StringBuilder().append("update record, res:").append(result);
                } else {
                    long result = database.insert("webPermission", null, val);
                    new StringBuilder().append("insert record, res:").append(result);
                }
            }
        } catch (SQLException exception) {
        } finally {
            closeDatabase(database);
        }
    }

    public final void readPermissionsFromCursor(@NonNull Cursor cursor, @NonNull Set<String> permission) {
        // Callers check getCount() > 0 first, so the cursor lands on a real row.
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex("video");
        // getColumnIndex gives -1 for a missing column; only indexes above 0 are read, and a flag
        // counts only when it equals 1.
        if (idx > 0 && cursor.getInt(idx) == 1) {
            permission.add(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        }
        idx = cursor.getColumnIndex("audio");
        if (idx > 0 && cursor.getInt(idx) == 1) {
            permission.add(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        }
        idx = cursor.getColumnIndex("midi");
        if (idx > 0 && cursor.getInt(idx) == 1) {
            permission.add(PermissionRequest.RESOURCE_MIDI_SYSEX);
        }
        idx = cursor.getColumnIndex("midi_id");
        if (idx > 0 && cursor.getInt(idx) == 1) {
            permission.add(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID);
        }
    }
}
