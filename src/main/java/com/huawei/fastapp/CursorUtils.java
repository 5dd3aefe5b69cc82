package com.huawei.fastapp;

import androidx.media3.exoplayer.offline.DownloadCursor;

public final class CursorUtils {
    /**
     * Bounds are left to moveToPosition; stepping past either end asks it for count or -1.
     */
    public static boolean moveToNextSafe(DownloadCursor cursor) {
        return cursor.moveToPosition((cursor.getPosition() + 1));
    }

    public static boolean moveToPreviousSafe(DownloadCursor cursor) {
        return cursor.moveToPosition((cursor.getPosition() - 1));
    }

    /**
     * On an empty cursor this asks for position -1.
     */
    public static boolean moveToLast(DownloadCursor cursor) {
        return cursor.moveToPosition((cursor.getCount() - 1));
    }

    public static boolean moveToFirst(DownloadCursor cursor) {
        return cursor.moveToPosition(0);
    }

    /**
     * Determines whether the cursor is at the last position.
     *
     * @param cursor the {@code DownloadCursor} to test
     * @return Returns {@code true} if the cursor is at the last position.
     */
    public static boolean isLast(DownloadCursor cursor) {
        // The count check matters for an empty cursor, where position -1 equals count - 1 = -1.
        int cnt = cursor.getCount();
        return (cursor.getPosition() == (cnt - 1)) && (cnt != 0);
    }

    /**
     * Determines whether the cursor is before the first position, returns true for an empty cursor.
     *
     * @param cursor the {@code DownloadCursor} to test
     * @return Returns {@code true} if the cursor is before the first position.
     */
    public static boolean isBeforeFirst(DownloadCursor cursor) {
        return (cursor.getCount() == 0) || (cursor.getPosition() == -1);
    }

    /**
     * Determines whether the cursor is after the last position, returns true for an empty cursor.
     *
     * @param cursor the {@code DownloadCursor} to test
     * @return Returns {@code true} if the cursor is after the last position.
     */
    public static boolean isAfterLast(DownloadCursor cursor) {
        return (cursor.getCount() == 0) || (cursor.getPosition() == cursor.getCount());
    }

    /**
     * Determines whether the cursor is at the first position.
     *
     * @param cursor the {@code DownloadCursor} to test
     * @return Returns {@code true} if the cursor is at the first position.
     */
    public static boolean isFirst(DownloadCursor cursor) {
        // On an empty cursor, position 0 means after the end, so the count check keeps it from
        // counting as first.
        return (cursor.getPosition() == 0) && (cursor.getCount() != 0);
    }
}
