package com.huawei.fastapp;

public final class CursorUtils {
    /**
     * Bounds are left to moveToPosition; stepping past either end asks it for count or -1.
     */
    public static boolean moveToNextSafe(SimpleCursor cursor) {
        return cursor.moveToPosition((cursor.getPosition() + 1));
    }

    public static boolean moveToPreviousSafe(SimpleCursor cursor) {
        return cursor.moveToPosition((cursor.getPosition() - 1));
    }

    /**
     * On an empty cursor this asks for position -1.
     */
    public static boolean moveToLast(SimpleCursor cursor) {
        return cursor.moveToPosition((cursor.getCount() - 1));
    }

    public static boolean moveToFirst(SimpleCursor cursor) {
        return cursor.moveToPosition(0);
    }

    /**
     * Determines whether the cursor is at the last position.
     *
     * @param cursor the {@code SimpleCursor} to test
     * @return Returns {@code true} if the cursor is at the last position.
     */
    public static boolean isLast(SimpleCursor cursor) {
        // The count check matters for an empty cursor, where position -1 equals count - 1 = -1.
        int cnt = cursor.getCount();
        return (cursor.getPosition() == (cnt - 1)) && (cnt != 0);
    }

    /**
     * Determines whether the cursor is before the first position, returns true for an empty cursor.
     *
     * @param cursor the {@code SimpleCursor} to test
     * @return Returns {@code true} if the cursor is before the first position.
     */
    public static boolean isBeforeFirst(SimpleCursor cursor) {
        return (cursor.getCount() == 0) || (cursor.getPosition() == -1);
    }

    /**
     * Determines whether the cursor is after the last position, returns true for an empty cursor.
     *
     * @param cursor the {@code SimpleCursor} to test
     * @return Returns {@code true} if the cursor is after the last position.
     */
    public static boolean isAfterLast(SimpleCursor cursor) {
        return (cursor.getCount() == 0) || (cursor.getPosition() == cursor.getCount());
    }

    /**
     * Determines whether the cursor is at the first position.
     *
     * @param cursor the {@code SimpleCursor} to test
     * @return Returns {@code true} if the cursor is at the first position.
     */
    public static boolean isFirst(SimpleCursor cursor) {
        // On an empty cursor, position 0 means after the end, so the count check keeps it from
        // counting as first.
        return (cursor.getPosition() == 0) && (cursor.getCount() != 0);
    }
}
