/*
 * Two static helpers around URIs: one turns a file or content URI into a local file path, and the
 * other checks whether the current app's launch scheme asks to force opening the home page.
 */
package com.baidu.swan.apps.storage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.swan.apps.SwanAppLibConfig;
import com.baidu.swan.apps.runtime.SwanApp;
import com.baidu.swan.utils.SwanAppFileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class URIUtil {

    private static final boolean DEBUG = SwanAppLibConfig.DEBUG;
    private static final String TAG = "URIUtil";
    private static final String KEY_PARAMS = "params";
    private static final String KEY_FORCE_PATH = "forcePath";

    private static final String HOME_PAGE = "homepage";

    /**
     * Scheme-less and file: URIs return their path directly, and content: URIs are queried for the
     * MediaStore DATA column of the first row. Any other scheme, a null URI, a missing column or a
     * failed query returns null.
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        String path = null;
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            path = uri.getPath();
        } else if (TextUtils.equals(ContentResolver.SCHEME_FILE, scheme)) {
            path = uri.getPath();
        } else if (TextUtils.equals(ContentResolver.SCHEME_CONTENT, scheme)) {
            Cursor cursor = null;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                // Requests only the DATA column; the cursor is closed in finally even when the
                // query throws.
                cursor = contentResolver.query(uri, new String[] {MediaStore.Images.ImageColumns.DATA},
                        null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                if (SwanAppLibConfig.DEBUG) {
                    e.printStackTrace();
                    Log.e(TAG, "转换URI失败");
                }
            } finally {
                SwanAppFileUtils.closeSafely(cursor);
            }
        }
        return path;
    }

    /**
     * Returns true only when the launch scheme has a "params" query parameter holding JSON whose
     * "forcePath" is exactly "homepage"; a query of params={"forcePath":"homepage"} gives true. No
     * current app, no launch scheme, no params, unparseable JSON or any other forcePath value
     * gives false.
     */
    public static boolean isForcePathToHomePage() {
        SwanApp curSwanApp = SwanApp.getOrNull();
        if (curSwanApp == null) {
            return false;
        }

        String launchScheme = curSwanApp.getInfo().getLaunchScheme();
        if (launchScheme == null) {
            return false;
        }

        Uri uri = Uri.parse(launchScheme);
        String params = uri.getQueryParameter(KEY_PARAMS);
        if (params == null) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(params);

            // optString returns "" for a missing key, which never equals "homepage".
            String forcePath = jsonObject.optString(KEY_FORCE_PATH);

            if (TextUtils.equals(forcePath, HOME_PAGE)) {
                return true;
            }

        } catch (JSONException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }

        return false;
    }
}
