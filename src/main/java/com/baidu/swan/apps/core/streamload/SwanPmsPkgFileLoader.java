/*
 * Loader for package files under the swan bundle folder; it adds a network tier to the base
 * memory-then-disk lookup. The file's absolute path is appended to the app's http host to form a
 * URL, which is fetched synchronously, and the response body is wrapped in a shared stream. A
 * background consumer collects the full body, puts it in the memory cache and writes it to the
 * same path on disk off the caller's thread. The network tier returns null while
 * IS_STREAM_LOAD_NET is false.
 */
package com.baidu.swan.apps.core.streamload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.swan.apps.util.SwanAppThreadUtils;
import com.baidu.swan.apps.util.typedbox.TypedCallback;
import com.baidu.swan.pms.network.download.request.PMSGetRequestManager;
import com.baidu.swan.pms.network.download.request.ResponseBodyWrapper;
import com.baidu.swan.pms.network.download.request.ResponseWrapper;
import com.baidu.swan.utils.SwanAppFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

/**
 * 此类负责根据##path##获取输入流{@link InputStream}
 */
class SwanPmsPkgFileLoader extends FileLoader {

    public SwanPmsPkgFileLoader(@NonNull File file) {
        super(file);
    }

    /**
     * @param dstFile 目标文件
     * @param content 异步写内容
     */
    private void asyncWriteToFile(File dstFile, byte[] content) {
        SwanAppThreadUtils.postOnElastic(new Runnable() {
            @Override
            public void run() {
                // Parent folders are created first, because FileOutputStream fails when the
                // directory is missing.
                SwanAppFileUtils.ensureDirectoryExistWithRetry(dstFile.getParentFile());
                // A failed write is only logged; the bytes stay in the memory cache.
                try (FileOutputStream os = new FileOutputStream(dstFile)) {
                    os.write(content);
                    StreamLoadMgr.logInfo(TAG, "#asyncWriteToFile 成功 dstFile=" + dstFile);
                } catch (IOException e) {
                    StreamLoadMgr.logError(TAG, "#asyncWriteToFile 失败 dstFile=" + dstFile, e);
                }
            }
        }, "Swan#asyncWriteToFile", 3);
    }

    private String buildPmsPkgDownloadUrl(File file) {
        return StreamLoadMgr.SCHEME_HTTP + "://" + StreamLoadMgr.TARGET_30_DOMAIN_HOST + file.getAbsolutePath();
    }

    @Nullable
    @Override
    public InputStream getInputStreamFromNetwork(@NonNull File file) {
        if (!StreamLoadMgr.IS_STREAM_LOAD_NET) {
            return null;
        }
        final String url = buildPmsPkgDownloadUrl(file);
        try {
            StreamLoadMgr.logInfo(TAG, "SwanPmsPkg#getInputStreamFromNetwork [GET] url=" + url);
            ResponseWrapper responseWrapper = PMSGetRequestManager.executeGetRequestSync(url, 0);
            if (responseWrapper == null) {
                return null;
            }
            int status = responseWrapper.code();
            // Accepts codes from 200 to 300 inclusive; for example, 204 passes and 404 returns
            // null.
            if (status < 200 || status > 300) {
                return null;
            }
            ResponseBodyWrapper body = responseWrapper.body();
            if (body == null) {
                return null;
            }
            final ReadableByteChannel source = body.source();
            if (source == null) {
                return null;
            }
            InputStream netStm = Channels.newInputStream(source);
            InputStream inputStream = SharedInputStream.get(netStm, new TypedCallback<InputStream>() {
                @Override
                public void onCallback(InputStream stream) {
                    try {
                        // Completes only when the caller reads the network stream to its end. An
                        // early close makes this read throw, so nothing is cached or written.
                        byte[] content = StreamLoadUtils.readAllBytes(stream);
                        StreamLoadMgr.putCache(file, content);
                        asyncWriteToFile(file, content);
                    } catch (IOException e) {
                        StreamLoadMgr.logError(TAG, "SwanPmsPkg#getInputStreamFromNetwork 写入内存或文件失败" +
                                " file=" + file, e);
                    } finally {
                        SwanAppFileUtils.closeSafely(stream);
                    }
                }
            });
            return inputStream;
        } catch (Exception e) {
            // Any failure while requesting or wrapping the body is logged and yields null, so
            // getInputStream returns null for this file.
            StreamLoadMgr.logError(TAG, "SwanPmsPkg#getInputStreamFromNetwork [error] file=" +
                    file + " url=" + url, e);
        }
        return null;
    }

    @NonNull
    @Override
    public String toString() {
        return "SwanPmsPkgFileLoader";
    }
}
