/*
 * Unpacks a framework zip archive into a fixed directory under the app's files area and records it
 * with FrameworkRecordManager as version "0.0.0". Calling sync builds a SyncTask, whose
 * constructor works out and creates the target directory, and then runs doSync. doSync removes the
 * old record before unzipping and saves a new one only when the unzip succeeds, so a failed unzip
 * leaves no record behind. The optional ResultListener receives the outcome as a single boolean.
 */
package com.syvonix.lib.applet.localframework;

import android.content.Context;

import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.framework.local.record.FrameworkRecordManager;
import com.syvonix.lib.applet.modules.log.FLog;
import com.syvonix.lib.applet.utils.StorageUtil;
import com.syvonix.lib.applet.utils.TaskCallback;
import com.syvonix.lib.applet.utils.UnzipUtils;

import java.io.File;

import org.jetbrains.annotations.Nullable;

public class LocalFrameworkSyncManager {

    /**
     * Receives the sync outcome: true after the archive is unpacked and recorded, false when the
     * unzip reports failure.
     */
    public interface ResultListener {
        void onResult(boolean success);
    }

    public static class SyncTask {

        private final Context context;
        private final String targetDir;
        private final String sourcePath;
        private final ResultListener listener;

        public SyncTask(Context context, String sourcePath, ResultListener listener) {
            this.context = context;
            // The path is the files directory, then the product identification, then the
            // store-name hash, then a fixed framework folder for version 0.0.0. The directory is
            // created up front so the unzip has somewhere to write.
            targetDir = context.getFilesDir().getAbsolutePath() + File.separator +
                    StorageUtil.getProductIdentification2() +
                    "/" + FinStoreConfig.LOCAL_FIN_STORE_NAME_MD5 + "/js/environment-0.0.0/framework/";
            File dir = new File(targetDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            this.sourcePath = sourcePath;
            this.listener = listener;
        }

        private void doSync() {
            // The old record goes before the unzip starts, so nothing points at a half-written
            // directory while it runs or after it fails.
            FrameworkRecordManager.removeRecord(context, FinStoreConfig.LOCAL_FIN_STORE_NAME_MD5, "0.0.0");
            UnzipUtils.unzipAsync(sourcePath, targetDir, null, null, null, new TaskCallback() {
                @Override
                public void onFailure(@Nullable String errMsg) {
                    if (listener != null) {
                        listener.onResult(false);
                    }
                }

                @Override
                public void onSuccess() {
                    // The record is saved only here, after a complete unzip, and points at the
                    // same targetDir that was extracted into.
                    FrameworkRecordManager.saveRecord(context, FinStoreConfig.LOCAL_FIN_STORE_NAME_MD5, "0.0.0", targetDir);
                    FLog.d("LocalFrameworkSyncManager", "unzip task is done");
                    if (listener != null) {
                        listener.onResult(true);
                    }
                }
            });
        }
    }

    /**
     * Returns straight after starting the unzip; the result arrives later through the listener,
     * which may be null.
     */
    public static void sync(Context context, String path, ResultListener listener) {
        new SyncTask(context, path, listener).doSync();
    }
}
