/*
 * Answers a provider query by sending one GET request to the URL in the selection and returning
 * the status code and body as a single-row cursor. It has no state between calls; each query opens
 * and closes its own connection.
 */
package com.huawei.fastapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends a GET request for a game process through the quick game IPC provider: the selection is the
 * URL; the answer is one row with the response code and body (code -1 and an empty body when the
 * request fails).
 */
public class SendGetRequestProvider implements ContentOperations {
    public static final String TAG = "SendGetRequestProvider";

    public static final String COLUMN_CODE = "code";

    public static final String COLUMN_BODY = "body";

    private static final int TIMEOUT_MS = 10000;

    @Override
    public Uri insert(Context appContext, Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Context appContext, Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // An empty URL returns no cursor at all, unlike a failed request, which still returns the
        // -1 row.
        if (TextUtils.isEmpty(selection)) {
            FastLogUtils.wF(TAG, "no url");
            return null;
        }
        int code = -1;
        String body = "";
        HttpURLConnection connection = null;
        try {
            // A URL whose connection is not HTTP, such as a file URL, throws ClassCastException
            // here, which the catch below handles.
            connection = (HttpURLConnection) new URL(selection).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            code = connection.getResponseCode();
            // Status codes from 400 up are read from the error stream so the body holds the
            // server's error page; when that stream is null the real code is returned with an
            // empty body.
            InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST
                    ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                try (InputStream stream = in) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = stream.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    // The body is always decoded as UTF-8, whatever charset the response declares.
                    body = new String(out.toByteArray(), StandardCharsets.UTF_8);
                }
            }
        } catch (IOException | ClassCastException e) {
            FastLogUtils.eF(TAG, "get request failed: " + e.getMessage());
            // Reset even if the status was already read, so a failure while reading the body still
            // yields -1 and an empty body.
            code = -1;
            body = "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_CODE, COLUMN_BODY});
        cursor.addRow(new Object[]{code, body});
        return cursor;
    }
}
