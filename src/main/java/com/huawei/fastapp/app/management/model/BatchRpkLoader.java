/*
 * Scans the "rpks" folder on mounted external storage for files ending in .rpk or .rpks and loads
 * them one after another through VirtualLoader, then reports a count and the names of failed
 * files. loadBatch installs a callback that, on each load result, advances index and starts the
 * next file, so loads run in sequence rather than in parallel. Non-rpk files found by the scan and
 * rpk files whose load fails both end up in failedFiles by name. All batch state lives on the
 * shared instance, so a new loadBatch resets the index, list and callback used by any batch still
 * running.
 */
package com.huawei.fastapp.app.management.model;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.huawei.fastapp.FileScanUtils;
import com.huawei.fastapp.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 批量加载本地 rpk 文件
 *
 */
public class BatchRpkLoader {
    public static final String TAG = "BatchLoadRpk";
    /**
     * Shared instance returned by getInstance; every batch field below belongs to it.
     */
    public static volatile BatchRpkLoader instance;
    public Context context;
    public List<String> filePaths;
    /**
     * Position in filePaths of the file being loaded; once the batch ends it equals the number of
     * results received and is passed to onBatchComplete.
     */
    public int index = 0;
    public VirtualLoader.LoadCallback callback;
    /**
     * File names, not paths, of non-rpk entries from the scan and of rpk files whose load reported
     * failure.
     */
    public List<String> failedFiles = new ArrayList<>();

    public static BatchRpkLoader getInstance() {
        if (instance == null) {
            instance = new BatchRpkLoader();
        }
        return instance;
    }

    /**
     * Accepts only non-empty paths ending in ".rpk" or ".rpks", so a null canonical path from the
     * scan counts as not an rpk.
     */
    public final boolean isRpkPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.endsWith(".rpk") || path.endsWith(".rpks");
    }

    /**
     * Each file gets a fresh VirtualLoader that shares the one batch callback installed by
     * loadBatch.
     */
    public final void loadRpk(String filePath) {
        new VirtualLoader(context).load(filePath, callback);
    }

    /**
     * batch load result callback
     *
     */
    public interface BatchCallback {
        void onBatchComplete(int index,List< String > failedFiles);
    }

    /**
     * loadBatch
     *
     * @param context context
     * @param batchCallback batchCallback
     */
    public void loadBatch(Context context, BatchCallback batchCallback) {
        this.context = context;
        // Cleared before scanning because scanRpkFiles itself appends names of non-rpk entries.
        failedFiles.clear();
        callback = new VirtualLoader.LoadCallback() {
            @Override
            public void onResult(String filePath, boolean success) {
                // Incremented first so index points at the next file; with 3 files, the third
                // result makes index 3, which is not below the size, so the batch completes with
                // 3.
                index++;
                if (!success) {
                    File file = new File(filePath);
                    failedFiles.add(file.getName());
                }
                if (filePaths == null || filePaths.size() <= index) {
                    if (batchCallback != null) {
                        batchCallback.onBatchComplete(index, failedFiles);
                    }
                    return;
                }
                String path = filePaths.get(index);
                loadRpk(path);
            }
        };
        // The callback must be assigned before the first loadRpk, because loadRpk passes this
        // field to the loader.
        filePaths = scanRpkFiles();
        index = 0;
        // An empty scan completes at once with index 0, though failedFiles may already hold
        // non-rpk names.
        if (filePaths.size() == 0) {
            if (batchCallback != null) {
                batchCallback.onBatchComplete(index, failedFiles);
            }
            return;
        }
        // Only the first load starts here; every later one is started from the callback.
        loadRpk(filePaths.get(index));
    }

    public final List<String> scanRpkFiles() {
        List<String> filePaths = new ArrayList<>();
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return filePaths;
        }

        // Target folder is the canonical external storage root followed by "rpks".
        String rpkFilePath =
            FileUtils2.getCanonicalPathOrNull(Environment.getExternalStorageDirectory()) + File.separator + "rpks";
        File directory = new File(rpkFilePath);
        List<File> files = FileScanUtils.listFiles(directory, false);
        // A null listing yields an empty result.
        if (files == null) {
            return filePaths;
        }

        for (File file : files) {
            String path = FileUtils2.getCanonicalPathOrNull(file);
            new StringBuilder().append("file path:").append(path);
            if (isRpkPath(path)) {
                filePaths.add("file://" + path);
            } else {
                // Entries without an rpk extension are recorded as failures by name.
                failedFiles.add(file.getName());
            }
        }
        return filePaths;
    }
}
