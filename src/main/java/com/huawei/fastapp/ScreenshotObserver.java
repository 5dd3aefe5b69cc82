/*
 * Detects screenshots by watching the external images collection. On each change notification, if
 * storage or media-image permission is granted, it looks up the file path of the changed item and
 * calls the listener when the path looks like a fresh, unreported screenshot; without permission
 * it calls the permission-denied callback instead. Registration state and the last reported path
 * are static, so only one observer is registered process-wide, and stopObserving on any instance
 * unregisters it. The activity is held weakly and supplies the context for the permission check
 * and the query.
 */
package com.huawei.fastapp;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * rpk应用的截屏监听类
 *
 */
public class ScreenshotObserver {
    public static final String TAG = "dz6";
    public static final String[] PROJECTION = {
        MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA
    };
    public static final String DISPLAY_NAME_COLUMN = MediaStore.Images.Media.DISPLAY_NAME;
    public static final String DATA_COLUMN = MediaStore.Images.Media.DATA;

    /**
     * Shared across instances: while set, startObserving on another instance registers nothing.
     */
    public static boolean isRegistered = false;
    /**
     * Remembers the observer that was actually registered, so stopObserving on a different
     * instance unregisters that one.
     */
    private static ContentObserver registeredObserver = null;
    public final ScreenshotListener listener;
    public final WeakReference<Activity> activityRef;
    public final ContentResolver contentResolver;
    /**
     * memory cache of the last screenshot
     */
    public static String lastScreenshotPath = "";

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, and
     * change callbacks run on that thread.
     */
    public final ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if (hasStoragePermission()) {
                String screenshotPath = queryPath(activityRef.get(), uri);
                if (!TextUtils.isEmpty(screenshotPath)){
                    File screenShot = new File(screenshotPath);
                    // A match needs screenshot in the name, no pending marker, a last-modified
                    // time within 2000 ms of now and a new path; a file modified 1500 ms ago
                    // passes, one modified 3000 ms ago is ignored.
                    if (isScreenshotFileName(screenshotPath)
                            && (screenShot.lastModified() >= System.currentTimeMillis() - 2000)
                            && !lastScreenshotPath.equals(screenshotPath)) {
                        callScreenshotCaptured();
                        lastScreenshotPath = screenshotPath;
                    }
                }
            } else {
                // Fires on every change while permission is missing, whether or not the change was
                // a screenshot, because no path is queried without permission.
                callPermissionDenied();
            }

        }
    };

    public ScreenshotObserver(Activity activity,
        ScreenshotListener listener,
        ContentResolver contentResolver) {
        activityRef = new WeakReference<>(activity);
        this.contentResolver = contentResolver;
        this.listener = listener;
    }

    /**
     * query the screenshot path from the query result
     *
     * @param context context used for the query
     * @param uri changed media Uri
     * @return screenshot path in {@link String}
     */
    public final String queryPath(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            // Returns the DATA column of the first row, or null when the query yields no row, the
            // column is absent or an IllegalStateException occurs; the cursor is closed on each of
            // these paths.
            cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(DATA_COLUMN);
                if (dataIndex < 0) {
                    cursor.close();
                    return null;
                }
                String storageId = cursor.getString(dataIndex);
                cursor.close();
                return storageId;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (IllegalStateException exception) {
            FastLogUtils.eF(TAG, exception.toString());
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * in order to avoid wrongly take some photos as screenshots
     *
     * @param fileName path of file
     * @return true if it can be recognized as a screenshot
     */
    public final boolean isScreenshotFileName(String fileName) {
        // Matching is case-insensitive with Locale.ROOT and runs on the whole path, so a folder
        // named Screenshots also matches.
        return (fileName.toLowerCase(Locale.ROOT).contains("screenshot"))
                && !(fileName.toLowerCase(Locale.ROOT).contains("pending"));
    }

    /**
     * call the listener if screenshot match the filter
     *
     */
    public final void callScreenshotCaptured() {
        if (listener != null) {
            listener.onScreenshotCaptured();
        }
    }

    /**
     * call the listener when screenshot detected but no permission
     *
     */
    public final void callPermissionDenied() {
        if (listener != null) {
            listener.onScreenshotCapturedWithDeniedPermission();
        }
    }

    public final boolean hasStoragePermission() {
        // From API 33 (TIRAMISU) on, image access is checked with READ_MEDIA_IMAGES instead of
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return PermissionChecker2.checkSelfPermission(activityRef.get(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker2.checkSelfPermission(activityRef.get(), Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED;
        }
    }

    public void startObserving() {
        if (contentResolver != null && !isRegistered) {
            isRegistered = true;
            // notifyForDescendants set to true makes changes to individual image URIs under the
            // collection reach onChange.
            contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
            registeredObserver = contentObserver;
        }
    }

    public void stopObserving() {
        if (contentResolver != null && isRegistered) {
            isRegistered = false;
            if (registeredObserver != null) {
                contentResolver.unregisterContentObserver(registeredObserver);
                registeredObserver = null;
            }
        }
    }
}
