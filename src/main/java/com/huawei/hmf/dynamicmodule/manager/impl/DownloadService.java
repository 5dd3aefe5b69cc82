/*
 * Downloads a module file into a ".tmp" file in the save folder on a shared pool of three threads.
 * The download resumes from the bytes already saved, retries, and checks the finished file.
 * Progress goes to a TaskStreamSource, from 0 to 90, while the file is written. Disposing the
 * stream sets a shared cancel flag that the write loop polls. The caller's DownloadCallback gets
 * exactly one result: the file after it passes ModuleVerifier, or an exception.
 */
package com.huawei.hmf.dynamicmodule.manager.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hmf.dynamicmodule.manager.DynamicModuleLog;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hmf.taskstream.TaskStreamSource;
import com.huawei.serverrequest.api.FileRequest;
import com.huawei.serverrequest.api.ServerResponse;
import com.huawei.serverrequest.api.service.HttpResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadService {
    private static final String TAG = "DownloadService";
    public static final int POOL_SIZE = 3;
    /**
     * Static, so every DownloadService instance shares these three threads.
     */
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(POOL_SIZE);
    public static final long TIMEOUT_SECONDS = 30;
    private static final int BUFFER_SIZE = 8192;
    /**
     * The limit is read from AppConfig when the service is built. Later config changes do not
     * affect a running download.
     */
    private final long maxFileSize = AppConfig.getInstance().getMaxFileSize();
    private final Context context;
    private final String saveDir;
    private final ModuleInfo moduleInfo;
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    private final TaskStreamSource<Integer> taskSource;

    public interface DownloadCallback {
        void onSuccess(File targetFile);

        void onFailure(Exception e);
    }

    public DownloadService(Context context, String saveDir, ModuleInfo info, TaskStreamSource<Integer> taskSource) {
        this.context = context.getApplicationContext();
        this.saveDir = saveDir;
        this.moduleInfo = info;
        this.taskSource = taskSource;
    }

    private FileRequest buildFileRequest(final ModuleInfo info, final File tmpFile) {
        return new FileRequest() {
            @NonNull
            @Override
            public String getBody() throws Exception {
                return "";
            }

            @NonNull
            @Override
            public String getContentType() {
                return "text/html";
            }

            @NonNull
            @Override
            public String getUrl() {
                return info.downUrl;
            }

            @NonNull
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> results = new HashMap<String, String>();
                // A Range header is sent only when a partial file exists and is shorter than the
                // expected size. For example, 4096 bytes saved of 10000 gives "bytes=4096-".
                if (tmpFile != null && tmpFile.exists() && info.fileSize > tmpFile.length()) {
                    results.put("Range", "bytes=" + tmpFile.length() + "-");
                }
                return results;
            }
        };
    }

    private void onCancel() {
        DynamicModuleLog.LOG.d(TAG, "user cancel download");
        cancelled.set(true);

    }

    private void verifyDownloadedFile(DownloadCallback callback, File target) {
        // The sha256, cert and signature come from the module info. A failed check deletes the
        // file, so the next attempt starts from zero.
        if (ModuleVerifier.INSTANCE.verify(target.getAbsolutePath(), moduleInfo.sha256, moduleInfo.cert,
                moduleInfo.signature)) {
            callback.onSuccess(target);
        } else {
            deleteFile(target);
            callback.onFailure(new IOException("cancel or downloaded file check failed"));
        }
    }

    private void writeToFile(ServerResponse response, File target) throws IOException {
        RandomAccessFile fos = null;
        DynamicModuleLog.LOG.d(TAG, "begin to write temp file");
        HttpResponse httpResponse = response.getResponse();
        InputStream in = httpResponse.inputStream();
        // The content length covers only the requested range. The bytes already saved are added
        // below to a known length to get the full size.
        long total = httpResponse.contentLength();
        try {
            long saveRange = 0L;
            // An existing partial file is appended to. Its length becomes the starting count and
            // is added to the total when the total is known.
            if (target.exists()) {
                fos = new RandomAccessFile(target, "rwd");
                fos.seek(target.length());
                saveRange = target.length();
                if (total >= 0) {
                    total += saveRange;
                }
            } else {
                fos = new RandomAccessFile(target, "rwd");
            }
            // This check runs before any byte is written, so a declared size over the limit fails
            // early. The per-chunk check below also catches a stream with an unknown length.
            if (total > maxFileSize) {
                throw new IOException("file size is bigger than max size");
            }
            long current = saveRange;
            BufferedInputStream bis = new BufferedInputStream(in, BUFFER_SIZE);
            byte[] bytes = new byte[BUFFER_SIZE];
            int len = 0;
            while ((len = bis.read(bytes)) != -1) {
                // Cancel is checked before each write. The method then returns without an
                // exception, and the finally block stops the HTTP response.
                if (cancelled.get()) {
                    return;
                }
                fos.write(bytes, 0, len);
                current += len;
                if (current > maxFileSize) {
                    throw new IOException("file size is bigger than max size");
                }
                // With an unknown length the progress stays at 50. Otherwise the percent is scaled
                // to 90. For example, 1000 bytes saved and a content length of 3000 give a total
                // of 4000. After 1000 more bytes, current is 2000, which is 50 percent, and
                // onNext(45) is sent.
                int progress = total <= 0 ? 50 : (int) ((current * 1f / total) * 100);
                taskSource.onNext(progress * 90 / 100);
            }
        } finally {
            if (cancelled.get()) {
                httpResponse.cancel();
            }
            closeQuietly(in, fos);
        }
    }

    private void deleteFile(File target) {
        boolean delete = target.delete();
        if (!delete) {
            DynamicModuleLog.LOG.w(TAG, "Verify failed: delete downloaded file failed");
        }
    }

    private void downloadWithRetry(final File target, final DownloadCallback callback) {
        int index = 0;
        final int count = 2;
        // Loops until the file length equals the expected size. A file that is already complete
        // skips straight to the check. A pass where writeToFile returns, including one cancelled
        // midway, breaks out and goes to the check.
        while (target.length() != moduleInfo.fileSize) {
            try {
                Task<ServerResponse> task = com.huawei.serverrequest.api.Executor.execute(context,
                        buildFileRequest(moduleInfo, target));
                // Waits at most 30 seconds for the response on this pool thread. A timeout counts
                // as a failed attempt.
                ServerResponse response = Tasks.await(task, TIMEOUT_SECONDS, TimeUnit.SECONDS);
                writeToFile(response, target);
                break;
            } catch (Exception e) {
                logDownloadError(e);
                // index starts at 0 and count is 2, so the third failure reports to the callback.
                // Each retry sends a new Range from the current file length.
                if (index == count) {
                    callback.onFailure(e);
                    return;
                }
                index++;
            }
        }
        verifyDownloadedFile(callback, target);
    }

    private void closeQuietly(InputStream in, RandomAccessFile fos) {
        DynamicModuleLog.LOG.d(TAG, "closeQuietly");
        // Each close has its own try, so a failure closing the stream still lets the file be
        // closed.
        try {
            if (in != null) {
                in.close();
            }
        } catch (Throwable ignore) {
            // do nothing
        }
        try {
            if (fos != null) {
                fos.close();
            }
        } catch (Throwable ignore) {
            // do nothing
        }
    }

    private void logDownloadError(Exception e) {
        // Only an ExecutionException waits one second before the next attempt, and this wait
        // blocks the pool thread.
        if (e instanceof InterruptedException || e instanceof TimeoutException) {
            DynamicModuleLog.LOG.w(TAG, "InterruptedException or TimeoutException occurs, ignore");
        } else if (e instanceof ExecutionException) {
            DynamicModuleLog.LOG.w(TAG,
                    "ExecutionException occurs when execute download task maybe there's network issue");
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                DynamicModuleLog.LOG.w(TAG, "InterruptedException when sleep, ignore it");
            }
        } else if (e instanceof IOException) {
            DynamicModuleLog.LOG.w(TAG, "occurs ioexception when write tmp file");
        } else {
            DynamicModuleLog.LOG.w(TAG, "unknown exception");
        }
    }

    public void download(final DownloadCallback callback) {
        // The temp file name depends on the module info, so a later download of the same module
        // resumes from this file.
        final File target = new File(saveDir, moduleInfo.tempFileName() + ".tmp");
        // Disposing the progress stream sets the cancel flag. The download itself runs on the pool
        // and does not block the caller.
        this.taskSource.doOnDispose(DownloadService.this::onCancel);
        EXECUTOR.execute(() -> downloadWithRetry(target, callback));
    }

}
