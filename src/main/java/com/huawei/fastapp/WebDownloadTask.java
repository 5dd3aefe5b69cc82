/*
 * Writes the byte array passed to execute into a named file in the public Downloads directory on a
 * background thread, then announces the finished download on the main thread. Canonical paths are
 * compared so the target must resolve inside Downloads. After a successful write with a live
 * context, the file goes to the media scanner. Then one of three things happens: a toast alone
 * below API 23, a request for POST_NOTIFICATIONS on API 33 and up when that permission is missing,
 * or otherwise a notification that opens the file plus a toast.
 */
package com.huawei.fastapp;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Async task to write downloaded data into the public downloads directory
 *
 */
public class WebDownloadTask extends AsyncTask<byte[], Void, Boolean> {
    public static final String TAG = "WebDownloadAsyncTask";

    /**
     * Held weakly so the task does not keep the caller alive; buildNotification and onPostExecute
     * both check it for null before use.
     */
    public WeakReference<Context> contextRef;

    public String fileName;

    public String mimeType;

    public WebDownloadTask(Context context, String fileName, String mimeType) {
        contextRef = new WeakReference<>(context);
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    /**
     * Static entry used by the anonymous permission callback to reach this task's
     * showDownloadCompleted.
     */
    public static void notifyCompleted(WebDownloadTask task, Context context, File file) {
        task.showDownloadCompleted(context, file);
    }

    @Override
    public Boolean doInBackground(byte[]... params) {
        // Only params[0] is written; any further arrays are ignored.
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File outFile = new File(downloadDir, fileName);
        try {
            // Example: a fileName of "../x" resolves outside Downloads, so nothing is written and
            // false is returned.
            if (!isInsideDirectory(downloadDir, outFile)) {
                return false;
            }
            FileUtils3.write(outFile, params[0]);
        } catch (IOException ex) {
            new StringBuilder().append("Async task exception ").append(ex.toString());
            return false;
        }
        return true;
    }

    /**
     * Appending the separator stops a sibling such as /Download2/a from matching the prefix
     * /Download, and it keeps the directory itself from counting as inside.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * setFlags replaces any existing flags before NEW_TASK is added. The read grant lets the
     * viewer open a content URI, and NEW_TASK allows starting from a context that is not an
     * activity.
     */
    public final Intent createOpenFileIntent(Uri uri) {
        Intent openIntent = new Intent(Intent.ACTION_VIEW);
        openIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openIntent.addCategory(Intent.CATEGORY_DEFAULT);
        openIntent.setDataAndType(uri, mimeType);
        return openIntent;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public final Notification buildNotification(File file, int notificationId) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }

        PendingIntent pendingIntent;
        boolean sdkAbove24 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        Uri openFileUri = sdkAbove24
                ? FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".FileProvider", file)
                : Uri.fromFile(file);
        Intent openIntent = createOpenFileIntent(openFileUri);
        // Using the notification id as the request code keeps each PendingIntent separate instead
        // of reusing an earlier one.
        pendingIntent = PendingIntent.getActivity(context, notificationId, openIntent, PendingIntent.FLAG_IMMUTABLE);

        AppInfo3 baseInfo = AppEnvironment.INSTANCE.getAppInfo();
        // Used when AppEnvironment supplies no app info.
        String channelId = "ID_WEB";
        String channelName = "FastApp";
        if (baseInfo != null) {
            channelId = baseInfo.getChannelId();
            channelName = baseInfo.getChannelName();
        }

        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager == null) {
                return null;
            }
            // Creating a channel that already exists with the same id does not change its
            // importance; IMPORTANCE_LOW and a null sound keep it silent.
            NotificationChannel channel =
                    new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            mNotificationManager.createNotificationChannel(channel);
            new StringBuilder().append("create H5Download NotificationChannel: channelId ").append(channelId)
                    .append("channelName ").append(channelName);
            mBuilder = new NotificationCompat.Builder(context.getApplicationContext(), channel.getId());
        } else {
            // Before API 26 the builder does not use the channel id.
            mBuilder = new NotificationCompat.Builder(context.getApplicationContext(), channelId);
        }
        // Auto-cancel removes the notification when tapped; only-alert-once avoids alerting again
        // if it is updated.
        mBuilder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.fast_app_icon).setAutoCancel(true)
                .setOnlyAlertOnce(true).setContentTitle(fileName).setContentText(
                context.getResources().getString(R.string.exo_download_completed))
                .setWhen(System.currentTimeMillis());
        Notification notification = mBuilder.build();
        return notification;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void showDownloadCompleted(Context context, File file) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) {
            return;
        }
        // The same id serves as the notify id and as the PendingIntent request code in
        // buildNotification.
        int notificationId = NotificationIdGenerator.next();
        Notification notification = buildNotification(file, notificationId);
        mNotificationManager.notify(notificationId, notification);
        ToastUtils.makeText(context.getString(R.string.exo_download_completed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPostExecute(Boolean status) {
        super.onPostExecute(status);
        // If the context is already gone, no scan, toast or notification happens.
        final Context context = contextRef.get();
        if (context == null) {
            return;
        }

        if (status == null || !status) {
            return;
        }

        File file = null;
        try {
            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            file = new File(downloadDir, fileName);
            // The file is resolved again from fileName; if it no longer exists, nothing is
            // announced.
            if (!file.exists()) {
                return;
            }
            // Indexes the new file so media and file apps can list it.
            MediaScannerConnection.scanFile(context, new String[]{file.getCanonicalPath()}, null, null);
            // showDownloadCompleted needs API 23, so older devices get only the toast.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ToastUtils.makeText(context.getString(R.string.exo_download_completed), Toast.LENGTH_SHORT).show();
                return;
            }
            // On API 33 and up without notification permission, the context is cast to Activity to
            // request it, and the notice waits for the result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    !PermissionUtils2.hasPermission(context, Manifest.permission.POST_NOTIFICATIONS)) {
                // Effectively final copy so the anonymous callback can capture the file.
                File finalFile = file;
                PermissionUtils2.requestPermissions((Activity) context, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1,
                        new PermissionUtils2.PermissionCallback() {
                            @Override
                            public void onPermissionCallback(int i, String[] strings, int[] results) {
                                PermissionUtils2.onRequestFinished();
                                // Only a grant for request code 1 shows the notice; a denial shows
                                // nothing.
                                if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED && i == 1) {
                                    WebDownloadTask.notifyCompleted(WebDownloadTask.this, context, finalFile);
                                }
                            }
                        });
                return;
            }

            showDownloadCompleted(context, file);
        } catch (IOException ex) {
            // canonical path not resolvable: skip the completion notice
        }
    }
}
