package com.huawei.fastapp;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Row operations on the app's content provider tables, keyed by one column's value (values are passed
 * as selection arguments), for the installed-app, process and history operators.
 */
public class BaseDbOperator {
    public ContentResolver contentResolver;

    public BaseDbOperator(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    public boolean exists(Uri uri, String column, String value) {
        try (Cursor cursor = contentResolver.query(uri, new String[] {column}, column + " = ?",
            new String[] {value}, null)) {
            return cursor != null && cursor.getCount() > 0;
        }
    }

    public Uri insert(Uri uri, ContentValues values) {
        return contentResolver.insert(uri, values);
    }

    public int update(Uri uri, String column, String value, ContentValues values) {
        return contentResolver.update(uri, values, column + " = ?", new String[] {value});
    }

    public int delete(Uri uri, String column, String value) {
        return contentResolver.delete(uri, column + " = ?", new String[] {value});
    }
}
