package com.huawei.fastapp;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public final class CursorQueryHelper {

    /**
     * Queries the given {@link Uri} through the {@link ContentResolver}, passing the cancellation
     * signal of the given helper if there is one. A platform {@link OperationCanceledException}
     * is rethrown as {@link androidx.core.os.OperationCanceledException}.
     *
     * @param contentResolver The content resolver to perform the query on.
     * @param uri The {@link Uri} of the content to query.
     * @param projection A list of columns to include in the result.
     * @param selection The selection clause.
     * @param selectionArgs Optional arguments for the selection clause.
     * @param sortOrder The sort order for the returned rows.
     * @param cancellationSignalConsumer An optional helper that supplies the cancellation signal.
     */
    public static @Nullable Cursor queryCursor(
            @NonNull ContentResolver contentResolver,
            @NonNull Uri uri,
            @Nullable String[] projection,
            @Nullable String selection,
            @Nullable String[] selectionArgs,
            @Nullable String sortOrder,
            @Nullable CancellationHelper cancellationSignalConsumer) {
        try {
            return Api16Impl.query(contentResolver, uri,
                    projection, selection, selectionArgs, sortOrder,
                    cancellationSignalConsumer != null ? (CancellationSignal)
                            cancellationSignalConsumer.getCancellationSignal() : null);
        } catch (Exception ex) {
            if (ex instanceof OperationCanceledException) {
                throw new androidx.core.os.OperationCanceledException();
            }
            throw ex;
        }
    }

    /**
     * Wrapper for the query overload that takes a {@link CancellationSignal}.
     */
    @RequiresApi(16)
    public static class Api16Impl {
        @DoNotInline
        public static Cursor query(
                ContentResolver contentResolver, Uri uri, String[] projection,
                String selection, String[] selectionArgs, String sortOrder,
                CancellationSignal cancellationSignal) {
            return contentResolver.query(uri, projection, selection,
                    selectionArgs, sortOrder, cancellationSignal);
        }
    }

}
