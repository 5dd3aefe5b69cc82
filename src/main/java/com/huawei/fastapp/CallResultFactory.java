package com.huawei.fastapp;

import android.database.Cursor;
import android.database.MatrixCursor;

/**
 * The answer that a provider gives another app (QuickAppStorageContentProvider's query): one row with the result
 * code and its message (on success, the value asked for).
 */
public final class CallResultFactory {
    public static final String COLUMN_CODE = "code";

    public static final String COLUMN_MESSAGE = "message";

    private CallResultFactory() {
    }

    public static Cursor create(int code, String message) {
        MatrixCursor cursor = new MatrixCursor(new String[] {COLUMN_CODE, COLUMN_MESSAGE}, 1);
        cursor.addRow(new Object[] {code, message});
        return cursor;
    }
}
