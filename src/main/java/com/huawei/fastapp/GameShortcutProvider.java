/*
 * Passes a game's auto-add-shortcut status through a content provider. On the client side,
 * getAutoAddShortcutStatus and insertAutoAddShortcut build a URI from the app's own package name
 * and call the ContentResolver. On the provider side, query and insert read or write the value in
 * QuickGameSp under key_local_auto_add_shortCut. Reads come back as a one-column, one-row
 * MatrixCursor, and the client turns a missing column, empty cursor or failure into "-1".
 */
package com.huawei.fastapp;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.ipc.GameIPCProvider;

public class GameShortcutProvider implements ContentOperations {
    public static final String COLUMN_AUTO_ADD_SHORTCUT = "gameAutoAddShortCut";
    public static final String SELECTION_AUTO_ADD_SHORTCUT = "selection_auto_add_shortcut";
    public static final String TAG = "GameShortCutProvider";
    public static final GameShortcutProvider INSTANCE = new GameShortcutProvider();

    public static GameShortcutProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Provider-side read: returns a single row in column gameAutoAddShortCut holding the stored
     * status, with "-1" passed to QuickGameSp as the fallback; a null context is logged and gives
     * null.
     */
    public final Cursor buildAutoAddShortcutCursor(Context context) {
        if (context == null) {
            FastLogUtils.wF(TAG, "context null");
            return null;
        }
        String status = QuickGameSp.getStringWithContext(context, "key_local_auto_add_shortCut", "-1");
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{COLUMN_AUTO_ADD_SHORTCUT});
        new StringBuilder().append("query auto shortcut status =  = ").append(status);
        matrixCursor.addRow(new Object[]{status});
        return matrixCursor;
    }

    /**
     * Reads the status back through the content provider. Returns "-1" for a null context, a null
     * or empty cursor, a missing column or a failed query. Otherwise it returns the first row's
     * value, which is null if that cell is null. The cursor is closed before each return.
     */
    public String getAutoAddShortcutStatus(Context context) {
        Cursor cursor;
        StringBuilder sb;
        String status = "-1";
        if (context == null) {
            return status;
        }
        Cursor queryCursor = null;
        try {
            try {
                // The authority is the app's package name plus ".provider.quickgame.ipc", and the
                // path is the AUTO_ADD_SHORTCUT action name.
                String uriString = "content://" + context.getPackageName() + ".provider.quickgame.ipc/" + GameIPCProvider.IpcAction.AUTO_ADD_SHORTCUT.getActionName();
                // The selection string is what query() matches to answer this request; projection,
                // arguments and sort order are passed as null.
                queryCursor = context.getContentResolver().query(Uri.parse(uriString), null, SELECTION_AUTO_ADD_SHORTCUT, null, null);
                if (queryCursor != null && queryCursor.getCount() > 0) {
                    queryCursor.moveToFirst();
                    int columnIndex = queryCursor.getColumnIndex(COLUMN_AUTO_ADD_SHORTCUT);
                    // A cursor without the expected column yields "-1", closing the cursor first.
                    if (columnIndex == -1) {
                        if (queryCursor != null) {
                            try {
                                queryCursor.close();
                            } catch (Exception e) {
                                FastLogUtils.eF(TAG, "cursor close exception: " + e.getMessage());
                            }
                        }
                        return "-1";
                    }
                    status = queryCursor.getString(columnIndex);
                    cursor = queryCursor;
                } else {
                    if (queryCursor != null) {
                        try {
                            queryCursor.close();
                        } catch (Exception e) {
                            FastLogUtils.eF(TAG, "cursor close exception: " + e.getMessage());
                        }
                    }
                    return "-1";
                }
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "cursor query exception: " + e.getMessage());
                if (queryCursor == null) {
                    return status;
                }
                cursor = queryCursor;
            }
            // Shared close for the success and exception paths; a failing close is logged and the
            // status is still returned.
            try {
                cursor.close();
                return status;
            } catch (Exception e) {
                sb = new StringBuilder();
                FastLogUtils.eF(TAG, sb.append("cursor close exception: ").append(e.getMessage()).toString());
                return status;
            }
        } catch (Throwable t) {
            if (queryCursor != null) {
                try {
                    queryCursor.close();
                } catch (Exception e) {
                    FastLogUtils.eF(TAG, "cursor close exception: " + e.getMessage());
                }
            }
            throw t;
        }
    }

    @Override // com.huawei.fastapp.ContentOperations
    public Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        FastLogUtils.iF(TAG, "query() uri: " + uri + ", selection: " + selection);
        if (selection.equals(SELECTION_AUTO_ADD_SHORTCUT)) {
            return buildAutoAddShortcutCursor(context);
        }
        return null;
    }

    /**
     * Client-side write through the ContentResolver to the same URI the read uses; a null context
     * does nothing, and exceptions are caught and dropped without logging.
     */
    public void insertAutoAddShortcut(Context context, String status) {
        if (context == null) {
            return;
        }
        try {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_AUTO_ADD_SHORTCUT, status);
            contentResolver.insert(Uri.parse("content://" + context.getPackageName() + ".provider.quickgame.ipc/" + GameIPCProvider.IpcAction.AUTO_ADD_SHORTCUT.getActionName()), contentValues);
        } catch (Exception e) {
        }
    }

    @Override // com.huawei.fastapp.ContentOperations
    public Uri insert(Context context, Uri uri, ContentValues contentValues) {
        if (contentValues == null) {
            return uri;
        }
        String asString = contentValues.getAsString(COLUMN_AUTO_ADD_SHORTCUT);
        new StringBuilder().append("insert auto shortcut status = ").append(asString);
        QuickGameSp.putStringAsync(context, "key_local_auto_add_shortCut", asString);
        return uri;
    }
}
