/*
 * Carries a provider token through a content URI. sendProviderToken inserts the token at this
 * app's quick game IPC authority, and insert hands any received token to HiAnalyticsManager.
 */
package com.huawei.fastapp;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.qgbase.bireport.HiAnalyticsManager;
import com.huawei.quickgame.ipc.GameIPCProvider;

public class QuickGameTokenProvider implements ContentOperations {
    public static final String PROVIDER_TOKEN_TAG = "GameProviderToken";
    public static final String KEY_PROVIDER_TOKEN = "providerToken";
    public static final QuickGameTokenProvider INSTANCE = new QuickGameTokenProvider();

    public static QuickGameTokenProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public Uri insert(Context context, Uri uri, ContentValues values) {
        if (values != null) {
            // A missing key gives a null token, which is still passed to setProviderToken; null
            // values are skipped entirely.
            String token = values.getAsString(KEY_PROVIDER_TOKEN);
            HiAnalyticsManager.setProviderToken(token);
        }
        // The given uri is returned unchanged; no new row URI is created.
        return uri;
    }

    @Override
    public Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Queries are not supported and always return null.
        return null;
    }

    /**
     * 发送providertoken
     *
     * @param context        上下文
     * @param providerToken 要发送的token
     */
    public void sendProviderToken(Context context, String providerToken) {
        if (context == null) {
            return;
        }
        try {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(KEY_PROVIDER_TOKEN, providerToken);
            contentResolver.insert(Uri.parse("content://" + context.getPackageName() + ".provider.quickgame.ipc/"
                    + GameIPCProvider.IpcAction.PROVIDER_TOKEN.getActionName()), contentValues);
        } catch (Exception exception) {
            // failures are ignored
        }
    }
}
