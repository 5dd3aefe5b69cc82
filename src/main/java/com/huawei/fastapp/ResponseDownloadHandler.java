/*
 * Turns a finished OkHttp response into one result callback on a Cocos2dxDownloader, keyed by
 * callbackId. In mode 1 it streams the body to targetFile in 10,240-byte chunks. It then replaces
 * finalFile with targetFile by deleting any old file and renaming, and reports a message string if
 * that fails. Otherwise, when targetFile is null, it reads the whole body into memory and passes
 * the bytes on. The constructor does not set mode, targetFile or finalFile, so they must be
 * assigned before handleResponse runs.
 */
package com.huawei.fastapp;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

import org.cocos2dx.lib.Cocos2dxDownloader;
import org.jetbrains.annotations.NotNull;

public final class ResponseDownloadHandler {
    /**
     * Passed back unchanged in every onTaskFinished call so the downloader can match the result to
     * its task.
     */
    public final int callbackId;
    public int mode;
    public final String key;
    public File finalFile;
    public final String[] headers;
    public File targetFile;

    public ResponseDownloadHandler(int callbackId, String key, String url, String[] headers, String pathToSave) {
        this.callbackId = callbackId;
        this.key = key;
        this.headers = headers;
    }

    public final void handleResponse(@NotNull Response response, Cocos2dxDownloader downloaderObj) {
        if (this.mode == 1) {
            try {
                InputStream inputStream = null;
                // A failed response or a missing body leaves inputStream null.
                if (response != null && response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        inputStream = body.byteStream();
                    }
                }
                try {
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                    try {
                        // FileOutputStream truncates any existing file at targetFile's canonical
                        // path.
                        FileOutputStream fileOutputStream = new FileOutputStream(targetFile.getCanonicalPath());
                        try {
                            byte[] buffer = new byte[10240];
                            while (true) {
                                // read returns -1 at end of stream; otherwise only readCount bytes
                                // of the buffer are written.
                                int readCount = bufferedInputStream.read(buffer);
                                if (readCount == -1) {
                                    break;
                                }
                                fileOutputStream.write(buffer, 0, readCount);
                            }
                            fileOutputStream.flush();
                        } catch (Throwable th) {
                            try {
                                fileOutputStream.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                            throw th;
                        }
                        fileOutputStream.close();
                    } catch (Throwable th3) {
                        try {
                            bufferedInputStream.close();
                        } catch (Throwable th4) {
                            th3.addSuppressed(th4);
                        }
                        throw th3;
                    }
                    bufferedInputStream.close();
                } catch (Throwable th5) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Throwable th6) {
                            th5.addSuppressed(th6);
                        }
                    }
                    throw th5;
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                String errStr = null;
                try {
                    // Order: an existing directory is an error and blocks the rename; an existing
                    // file that cannot be deleted is an error; otherwise targetFile is renamed.
                    // The first error wins because the rename is skipped once errStr is set.
                    if (finalFile.exists()) {
                        if (finalFile.isDirectory()) {
                            errStr = "Dest file is directory:" + finalFile.getCanonicalPath();
                        } else if (!finalFile.delete()) {
                            errStr = "Can't remove old file:" + finalFile.getCanonicalPath();
                        }
                    }
                    if (errStr == null && !targetFile.renameTo(this.finalFile)) {
                        errStr = "Can't rename old file:" + finalFile.getCanonicalPath();
                    }
                } catch (IOException pathException) {
                    // no message can be built without the path, so no error is reported
                }
                // A null errStr signals success; file mode never passes data bytes.
                downloaderObj.onTaskFinished(this.callbackId, errStr, null);
            } catch (IOException ioex) {
                // Any IOException from copying or closing is reported with this fixed message
                // instead of propagating.
                downloaderObj.onTaskFinished(this.callbackId, "fileDownload IOException", null);
            }
        } else if (this.targetFile == null) {
            try {
                byte[] byData = null;
                // A null body sends null data with no error message.
                ResponseBody body2 = response.body();
                if (body2 != null) {
                    BufferedSource bufferedSource = body2.source();
                    try {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        byte[] buffer = new byte[10240];
                        while (true) {
                            int read = bufferedSource.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            byteArrayOutputStream.write(buffer, 0, read);
                        }
                        byData = byteArrayOutputStream.toByteArray();
                    } finally {
                        // The body is closed in finally, so it is released even when a read
                        // throws.
                        body2.close();
                    }
                }
                downloaderObj.onTaskFinished(this.callbackId, null, byData);
            } catch (IOException ioex) {
                downloaderObj.onTaskFinished(this.callbackId, "dataDownload IOException", null);
            }
        }
    }
}
