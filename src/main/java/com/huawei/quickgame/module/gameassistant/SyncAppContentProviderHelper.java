package com.huawei.quickgame.module.gameassistant;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * Notify Game Assistant background/foreground status
 *
 */
public class SyncAppContentProviderHelper {
    /**
     * App status in foreground
     */
    public static final int STATUS_FOREGROUND = 0;

    /**
     * App status in background
     */
    public static final int STATUS_BACKGROUND = 1;

    private static final String TAG = "SyncAppContentProviderHelper";

    // Uri to insert app status
    private static final Uri SYNC_APP_URI =
            Uri.parse("content://com.huawei.android.gameassistant.gamedata.provider/quickGameSwitch");

    private SyncAppContentProviderHelper() {
    }

    /**
     * Get instance
     *
     * @return SyncAppContentProviderHelper instance
     */
    public static SyncAppContentProviderHelper getInstance() {
        // The holder class is initialized on the first call, so the instance is created lazily and
        // only once, guarded by JVM class initialization.
        return SingletonHolder.INSTANCE;
    }

    /**
     * Insert app status
     *
     * @param context context
     * @param packageName package name
     * @param status status
     * @param delayTime delay time
     */
    public void insertAppStatus(Context context, String packageName, int status, String delayTime) {
        // A null context drops the update silently, so no row is inserted and the caller is not
        // told.
        if (context == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("packageName", packageName);
        values.put("status", status);
        values.put("delayTime", delayTime);
        try {
            context.getContentResolver().insert(SYNC_APP_URI, values);
        } catch (Exception e) {
            // insertion failure is ignored
        }
    }

    /**
     * Notify app background
     *
     * @param context context
     * @param packageName package name
     */
    public void notifyAppAssistantInBackground(Context context, String packageName) {
        // The background status always carries a delay of "0". Only the foreground call passes a
        // delay chosen by the caller.
        insertAppStatus(context, packageName, STATUS_BACKGROUND, "0");
    }

    /**
     * Notify app foreground
     *
     * @param context context
     * @param packageName package name
     * @param delayTime delay time
     */
    public void notifyAppAssistantInForeground(Context context, String packageName, String delayTime) {
        insertAppStatus(context, packageName, STATUS_FOREGROUND, delayTime);
    }

    public static class SingletonHolder {
        private static final SyncAppContentProviderHelper INSTANCE = new SyncAppContentProviderHelper();

        private SingletonHolder() {
        }
    }
}
