package com.huawei.fastapp.api.module.cardmessage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Locale;

/**
 *
 * reads and writes values through the "com.huawei.fastapp.provider.quickapp.storage" provider.
 *
 */
public class StorageProviderHelper {
    public static final String TAG = "StorageProviderHelper";

    public static final String PROVIDER_AUTHORITY = "com.huawei.fastapp.provider.quickapp.storage";

    /**
     * Callers pass both values through Uri.encode, so a key "a&b" becomes "a%26b" and cannot add
     * another query parameter.
     */
    public static final String URI_FORMAT = "content://" + PROVIDER_AUTHORITY +
        "?quick_app_package_name=%s&key=%s";

    public static final int SUCCESS_CODE = 0;

    /**
     * Query cursor for given {@code uri}.
     *
     * @param context a {@link Context} object
     * @param uri the result cursor uri
     * @return a cursor or null if the query failed
     */
    @Nullable
    public static Cursor query2(@NonNull Context context, @NonNull Uri uri) {
        // Any exception from the resolver becomes a null return, which getCursor treats as a
        // failed query.
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "getContentResolver().query: Exception");
        }
        return cursor;
    }

    /**
     * Queries the cursor; if that fails, starts the transparent jump activity and queries again.
     */
    public static void getCursor(@NonNull final Context context, @NonNull final Uri uri,
        @NonNull CursorCallback callback) {
        // A non-null cursor is handed on at once; the callback is responsible for closing it.
        final Cursor cursor = query2(context, uri);
        if (cursor != null) {
            callback.onCursor(cursor);
            FastLogUtils.iF(TAG, "getCursor successful");
        } else {
            FastLogUtils.iF(TAG, "start transparent Activity");
            // After a failed first query, the jump activity is started and the query repeated once
            // on delayed success; a second failure passes null on.
            final JumpTransActHelper transActHelper = new JumpTransActHelper();
            transActHelper.startJumpActivity(context, new JumpTransActHelper.JumpListener() {
                @Override
                public void onSuccess() {
                    callback.onCursor(query2(context, uri));
                    // Clears any other messages still queued on this helper's handler.
                    transActHelper.cancelDelayedSuccess();
                }

                @Override
                public void onFail() {
                    // getValue reports this null cursor as code 2003.
                    callback.onCursor(null);
                }
            });
        }
    }

    /**
     * callback of getting value from QA center
     */
    public interface ValueCallback2 {
        /**
         * execute this when failed getting
         *
         * @param code error code
         * @param msg error message
         */
        void onFail(int code, String msg);

        /**
         * execute this when successful getting
         *
         * @param value gotten value
         */
        void onSuccess(String value);
    }

    /**
     * The cursor is null when the provider could not be queried even after the jump activity.
     */
    public interface CursorCallback {
        void onCursor(@Nullable Cursor cursor);
    }

    /**
    * 
    * get value from QA center
    * @param  context: context of the application
    * @param  quickAppPackageName: package name of calling application
    * @param  key: value key
    * @param  callback: action after get value
    */
    public static void getValue(@NonNull final Context context, @NonNull String quickAppPackageName,
        @NonNull String key, @NonNull final ValueCallback2 callback) {
        FastLogUtils.iF(TAG, "getValue called");

        // Locale.ROOT keeps the formatting independent of the device locale.
        String uriString = String.format(Locale.ROOT, URI_FORMAT, Uri.encode(quickAppPackageName), Uri.encode(key));
        final Uri uri = Uri.parse(uriString);
        getCursor(context, uri, new CursorCallback() {
            @Override
            public void onCursor(@Nullable Cursor cursor) {
                if (cursor == null) {
                    callback.onFail(2003,
                        "contact with quick app center failed");
                    return;
                }

                // Stays -1 when the cursor has no rows or getInt throws, so the caller then gets
                // onFail(-1, ...).
                int code = -1;
                String data = null;

                try {
                    if (cursor.moveToFirst()) {
                        // Column 0 is read as the result code and column 1 as the value or the
                        // error message.
                        code = cursor.getInt(0);
                        data = cursor.getString(1);
                    }
                } catch (Exception e) {
                    FastLogUtils.eF(TAG, "getValue: cursor Exception");
                } finally {
                    // Closed here in every case, so callers of getValue never see the cursor.
                    cursor.close();
                }

                // Only code 0 is success, and data may still be null then.
                if (code == SUCCESS_CODE) {
                    callback.onSuccess(data);
                } else {
                    callback.onFail(code, data);
                }
            }
        });
    }

    /** 
    * set value 
    * @param  context: context of the application
    * @param  quickAppPackageName: package name of calling application
    * @param  key: value key
    * @param  value: value to be set
    * @return result code of the provider update
    */
    public static int setValue(@NonNull Context context, @NonNull String quickAppPackageName,
        @NonNull String key, @Nullable String value) {
        FastLogUtils.iF(TAG, "setValue called");

        String uriString = String.format(Locale.ROOT, URI_FORMAT, Uri.encode(quickAppPackageName), Uri.encode(key));
        Uri uri = Uri.parse(uriString);
        ContentValues values = new ContentValues();
        values.put("value", value);
        // The count returned by update is passed through as the result code.
        return context.getContentResolver().update(uri, values, null, null);
    }

}
