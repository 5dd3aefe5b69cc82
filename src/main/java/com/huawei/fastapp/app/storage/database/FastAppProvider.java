/*
 * Serves three SQLite tables through a ContentProvider. Each table name under
 * DatabaseContract.AUTHORITY maps to a code, and the same name followed by a numeric id maps to
 * that code plus 10. insert, query, update and delete each match the URI first and throw
 * IllegalArgumentException for an unknown one. They take the table from TABLE_NAMES at code % 10
 * and, for id URIs, add a condition on the trailing segment. The database comes from a helper
 * created in onCreate. Writes notify the content resolver, so cursors registered by query can
 * observe them.
 */
package com.huawei.fastapp.app.storage.database;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Fast 存储Provider
 *
 */

public class FastAppProvider extends ContentProvider {
    /**
     * 安装app
     */
    public static final int INSTALLED_APP_CODE = 0x0;

    /**
     * 引擎信息
     */
    public static final int PROCESS_INFO_CODE = 0x1;

    /**
     * 引擎运行历史
     */
    public static final int PROCESS_HISTORY_CODE = 0x2;

    /**
     * app id查询
     */
    public static final int INSTALLED_APP_ID_CODE = 0x0A;

    /**
     * 引擎信息id查询
     */
    public static final int PROCESS_INFO_ID_CODE = 0x0B;

    /**
     * 引擎历史id查询
     */
    public static final int PROCESS_HISTORY_ID_CODE = 0x0C;

    /**
     * 数据库中的表名
     */
    public static final String[] TABLE_NAMES = new String[] {
        "installed_app_info",
        "app_process_info",
        "rpk_process_history",
    };

    /**
     * Assigned in onCreate and used by all four data methods, each asking it for a readable or
     * writable database.
     */
    public SQLiteOpenHelper dbHelper;

    /**
     * ID匹配定义，在相应ID 定义的基础上 + 0xA(10)
     */
    public static final int ID_MATCH_BASE = 0x0A;

    /**
     * Shared by all calls. It returns NO_MATCH for any URI not registered in the block below.
     */
    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Each table gets two patterns: the bare table path for its code, and the path plus "/#"
        // (digits only) for code + 10. For example, a URI ending in rpk_process_history/3 matches
        // PROCESS_HISTORY_ID_CODE, 12, and 12 % 10 gives index 2.
        String AUTHORITY = DatabaseContract.AUTHORITY;
        URI_MATCHER.addURI(AUTHORITY, TABLE_NAMES[INSTALLED_APP_CODE], INSTALLED_APP_CODE);
        URI_MATCHER.addURI(AUTHORITY, TABLE_NAMES[INSTALLED_APP_CODE] + "/#", INSTALLED_APP_ID_CODE);
        URI_MATCHER.addURI(AUTHORITY, TABLE_NAMES[PROCESS_INFO_CODE], PROCESS_INFO_CODE);
        URI_MATCHER.addURI(AUTHORITY, TABLE_NAMES[PROCESS_INFO_CODE] + "/#", PROCESS_INFO_ID_CODE);
        URI_MATCHER.addURI(AUTHORITY, TABLE_NAMES[PROCESS_HISTORY_CODE], PROCESS_HISTORY_CODE);
        URI_MATCHER.addURI(
                AUTHORITY, TABLE_NAMES[PROCESS_HISTORY_CODE] + "/#", PROCESS_HISTORY_ID_CODE);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        // An unmatched URI throws before the database is opened.
        int uriType = URI_MATCHER.match(uri);
        IllegalArgumentException
                exception = (uriType == UriMatcher.NO_MATCH) ? new IllegalArgumentException("Unknown"
                + " URL") : null;
        if (exception != null) {
            throw exception;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentResolver resolver = getContext().getContentResolver();
        String selectionStr = selection;
        String[] args = selectionArgs;
        // Path segment 1 is the numeric id. It is added as the last bound argument, lining up with
        // the rowid placeholder that concatenateWhere places after the caller's clause. For
        // example, "name = ?" with ["x"] becomes "(name = ?) AND (rowid = ?)" with ["x", "5"].
        if (uriType >= ID_MATCH_BASE) {
            // The id is the row id that insert hands back; these tables have no _id column.
            selectionStr = DatabaseUtils.concatenateWhere(selection, "rowid = ?");
            args = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {uri.getPathSegments().get(1)});
        }
        // The remainder maps both a table code and its id code to the same TABLE_NAMES index.
        int delCount = db.delete(TABLE_NAMES[uriType % ID_MATCH_BASE], selectionStr, args);
        // Observers of the requested URI are notified even when no row was deleted.
        resolver.notifyChange(uri, null);

        return delCount;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        Uri result = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int uriType = URI_MATCHER.match(uri);
        long rowId;

        IllegalArgumentException
                exception = (uriType == UriMatcher.NO_MATCH) ? new IllegalArgumentException("Unknown"
                + " URL") : null;
        if (exception != null) {
            throw exception;
        }

        // SQLite returns -1 when an insert fails, so only a positive row id produces a result URI.
        // Row 7, for example, gives the request URI with "/7" appended, and only then are
        // observers notified.
        rowId = db.insert(TABLE_NAMES[uriType % ID_MATCH_BASE], null, values);
        if (rowId > 0) {
            result = ContentUris.withAppendedId(uri, rowId);
        }

        if (result != null) {
            getContext().getContentResolver().notifyChange(result, null);
        }

        return result;
    }

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper opens or creates the database file lazily, on the first
        // getReadableDatabase or getWritableDatabase call made by the other methods.
        dbHelper = new DBHelper(getContext());
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
                        @Nullable String selection, @Nullable String[] selectionArgs,
                        @Nullable String sortOrder) {
        Cursor cursor = null;
        String id;
        String sqliteSelection;
        String tableName;
        SQLiteDatabase db;
        StringBuilder selectBuilder;
        int uriType = URI_MATCHER.match(uri);

        IllegalArgumentException
                exception = (uriType == UriMatcher.NO_MATCH) ? new IllegalArgumentException("Unknown"
                + " URL") : null;
        if (exception != null) {
            throw exception;
        }

        tableName = TABLE_NAMES[uriType % ID_MATCH_BASE];
        db = dbHelper.getReadableDatabase();
        selectBuilder = new StringBuilder();
        // For an id URI the condition is written into the SQL text, for example "_id = 5". The id
        // is digits only because the "/#" pattern matched, and selectionArgs pass through
        // unchanged because no placeholder is added.
        if (uriType >= ID_MATCH_BASE) {
            id = uri.getPathSegments().get(1);
            selectBuilder.append("_id").append(" = ").append(id);
        }

        // The caller's clause is parenthesised so an OR inside it cannot escape the id condition,
        // as in "_id = 5 AND (a = 1 OR b = 2)". With neither an id nor a selection the string
        // stays empty, and every row of the table is returned.
        if (selection != null && selection.length() > 0) {
            if (selectBuilder.length() > 0) {
                selectBuilder.append(" AND ");
            }
            selectBuilder.append('(')
                         .append(selection)
                         .append(')');
        }

        sqliteSelection = selectBuilder.toString();

        cursor = db.query(
                tableName,
                projection,
                sqliteSelection,
                selectionArgs,
                null,
                null,
                sortOrder,
                null);

        if (cursor != null) {
            // Registering the request URI lets a later notifyChange on that URI reach this
            // cursor's observers.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } else {
            FastLogUtils.eF("cursor is null");
        }
        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        String tableName;
        SQLiteDatabase db;
        String selectionStr;
        int uriType;
        int updateCount = 0;
        db = dbHelper.getWritableDatabase();
        uriType = URI_MATCHER.match(uri);
        selectionStr = selection;

        IllegalArgumentException
                exception = (uriType == UriMatcher.NO_MATCH) ? new IllegalArgumentException("Unknown"
                + " URL") : null;
        if (exception != null) {
            throw exception;
        }

        // Same id condition as query, but with the caller's clause first: "( a = 1 ) AND _id = 5".
        if (uriType >= ID_MATCH_BASE) {
            StringBuilder builder = new StringBuilder();
            if (selectionStr != null && selectionStr.length() > 0) {
                builder.append("( ")
                       .append(selectionStr)
                       .append(" ) AND ");
            }
            String id = uri.getPathSegments().get(1);
            builder.append("_id").append(" = ").append(id);
            selectionStr = builder.toString();
        }
        tableName = TABLE_NAMES[uriType % ID_MATCH_BASE];
        updateCount = db.update(tableName, values, selectionStr, selectionArgs);
        // Observers are notified only when at least one row changed.
        if (updateCount > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return updateCount;
    }
}
