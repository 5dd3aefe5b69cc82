/*
 * Runs ZIP extraction on a background thread and reports the outcome through a callback. Each
 * adapter has its own single-thread executor, so its unzip jobs run one at a time in submission
 * order. The boolean from ZipUtil.unZip becomes a result flag plus the "success" or "fail" string.
 */
package com.huawei.fastapp.api.module.zip;

import androidx.annotation.Nullable;

import com.huawei.quickapp.framework.common.QAThread;
import com.huawei.secure.android.common.util.SecurityCommonException;
import com.huawei.secure.android.common.util.ZipUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultZipAdapter implements ZipAdapter {
    public static final String TAG = "DefaultZip";
    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";

    /**
     * Created by runOnExecutor on first use and null until then.
     */
    public ExecutorService executor;

    @Override
    public void unzip(
        final String srcPath,
        final String dstPath,
        final int topSize,
        final int topFileNumbers,
        final UnzipCallback callback) {
        runOnExecutor(
            new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean isSuccess = ZipUtil.unZip(srcPath, dstPath, topSize, topFileNumbers, true);
                        // The callback runs on the executor thread, not on the caller's thread.
                        callback.onResult(isSuccess, isSuccess ? SUCCESS : FAIL);
                    } catch (SecurityCommonException e) {
                        // Security and argument exceptions are reported as an ordinary failure
                        // instead of being thrown.
                        callback.onResult(false, FAIL);
                    } catch (IllegalArgumentException e) {
                        callback.onResult(false, FAIL);
                    }
                }
            });
    }

    /**
     * A null task submits nothing, but a missing executor is still created.
     */
    public final void runOnExecutor(@Nullable Runnable task) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        if (task != null) {
            executor.execute(QAThread.secure(task));
        }
    }
}
