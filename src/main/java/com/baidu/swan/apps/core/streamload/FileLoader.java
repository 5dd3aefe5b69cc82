/*
 * Resolves a file to an input stream by trying an in-memory byte cache first, then the file on
 * disk, then the network, and logs which tier succeeded. A disk read returns a shared stream whose
 * copy goes to a background consumer; it reads the copy to the end and stores the bytes in the
 * memory cache, so later calls for the same file are served from memory. The network tier here
 * always returns null; subclasses override it.
 */
package com.baidu.swan.apps.core.streamload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.swan.apps.util.typedbox.TypedCallback;
import com.baidu.swan.utils.SwanAppFileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 此类负责根据##path##获取输入流{@link InputStream}
 */
abstract class FileLoader {

    public static final String TAG = "StreamFileLoader";

    public final File mFile;

    public FileLoader(@NonNull File file) {
        mFile = file;
    }

    @Nullable
    public InputStream getInputStream() {
        InputStream inputStream;
        final String from;
        final File file = mFile;
        // The tiers are tried in order of cost and stop at the first non-null stream; null is
        // returned only when all three miss.
        inputStream = getInputStreamFromMemory(file);
        if (inputStream != null) {
            from = "内存";
        } else {
            inputStream = getInputStreamFromDisk(file);
            if (inputStream != null) {
                from = "磁盘";
            } else {
                inputStream = getInputStreamFromNetwork(file);
                if (inputStream == null) {
                    return null;
                }
                from = "网络";
            }
        }
        StreamLoadMgr.logInfo(TAG, "#getInputStream 从[" + from + "]获取资源[成功] file=" + file);
        return inputStream;
    }

    @Nullable
    public InputStream getInputStreamFromDisk(@NonNull final File file) {
        // Directories and missing paths return null, which lets getInputStream fall through to the
        // network tier.
        if (!file.isFile()) {
            return null;
        }
        try {
            // 读取磁盘文件的同时，将内容写入内存缓存
            return SharedInputStream.get(new FileInputStream(file), new TypedCallback<InputStream>() {
                @Override
                public void onCallback(InputStream stream) {
                    try {
                        // The consumer gets the whole file only if the caller reads the shared
                        // stream to its end. If the caller closes it early, this read throws, the
                        // error is logged and nothing is cached.
                        byte[] content = StreamLoadUtils.readAllBytes(stream);
                        putCacheToMemory(file, content);
                    } catch (IOException e) {
                        StreamLoadMgr.logError(TAG, "#getInputStreamFromDisk 写入内存失败" +
                                " file=" + file, e);
                    } finally {
                        SwanAppFileUtils.closeSafely(stream);
                    }
                }
            });
        } catch (Exception e) {
            // If the file cannot be opened, the error is logged and null is returned so the next
            // tier is tried.
            StreamLoadMgr.logError(TAG, "#getInputStreamFromDisk error", e);
        }
        return null;
    }

    public InputStream getInputStreamFromMemory(@NonNull File file) {
        byte[] content = StreamLoadMgr.getCache(file);
        // Each call wraps the cached array in a new stream, so callers never share a read
        // position.
        return content == null ? null : new ByteArrayInputStream(content);
    }

    @Nullable
    public InputStream getInputStreamFromNetwork(@NonNull File file) {
        return null;
    }

    public void putCacheToMemory(@NonNull File file, @NonNull byte[] content) {
        StreamLoadMgr.putCache(file, content);
    }
}
