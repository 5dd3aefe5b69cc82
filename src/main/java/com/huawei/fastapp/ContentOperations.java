package com.huawei.fastapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Extend provider data query operation interface.
 *
 */
public interface ContentOperations {

    /**
     * Implement data insertion functionality of the system {@code ContentResolver}.
     *
     * @param appContext context
     * @param uri operated URI
     * @param values inserted data
     * @return URI of the inserted data
     */
    Uri insert(Context appContext, Uri uri, ContentValues values);


    /**
     * Supplement to {@code ContentResolver#query(Uri, String[], String, String[], String)} that also
     * receives the calling context.
     *
     * @param appContext context
     * @param uri uri path
     * @param projection table fields referenced
     * @param selection table data filter conditions
     * @param selectionArgs filter conditions
     * @param sortOrder sort rule
     * @return cursor with the query result
     */
    Cursor query(Context appContext, Uri uri, String[] projection, String selection,
                  String[] selectionArgs, String sortOrder);
}
