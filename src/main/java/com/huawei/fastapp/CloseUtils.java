/*
 * Closes cursors, databases, Closeables and HTTP connections without letting any failure reach the
 * caller. Each of the four methods returns at once when its argument is null. Otherwise it calls
 * the object's own close or disconnect and sends any exception to Logger2 under TAG instead of
 * rethrowing it.
 */
package com.huawei.fastapp;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * close utility class
 */
public final class CloseUtils{
    
    /** *error tag */
    public static final String TAG = "CloseUtils";
    
    /**
     * close cursor
     *
     * @param cursor  Cursor
     */
    public static void closeCursor(Cursor cursor) {
        // Only the cursor method logs a null argument; the other three return on null without a
        // log line.
        if (null == cursor) {
            Logger2.warn(TAG, "cursor is empty");
            return;
        }
        try {
            cursor.close();
        } catch (Exception ioe) {
            // Catching Exception rather than one checked type also stops runtime exceptions from
            // close(), so a caller in a finally block cannot lose its own exception to this one.
            Logger2.error(TAG, "close cursor has exception:", ioe);
        }
    }
    
    /**
     * close database
     *
     * @param database  SQLiteDatabase
     */
    public static void closeDatabase(SQLiteDatabase database) {
        if (null == database) {
            return;
        }
        try {
            database.close();
        } catch (Exception ioe) {
            Logger2.error(TAG, ioe);
        }
    }
    
    /**
     * close
     *
     * @param closeable  close
     */
    public static void closeQuietly(final Closeable closeable) {
        if (null == closeable) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ioe) {
            // IOException is caught first and any other exception reaches the second handler, so
            // nothing thrown by close() leaves this method.
            Logger2.error(TAG, ioe);
        } catch (Exception ioe) {
            Logger2.error(TAG, ioe);
        }
    }
    
    /**
     * disconnect URL connection
     *
     * @param urlConnection  connection to disconnect
     */
    public static void disconnectQuietly(HttpURLConnection urlConnection) {
        if (null == urlConnection) {
            return;
        }
        try {
            // disconnect() declares no checked exception, so this handler only ever sees runtime
            // exceptions.
            urlConnection.disconnect();
        } catch (Exception exception) {
            Logger2.error(TAG, exception);
        }
    }
}
