/*
 * Helpers shared by the stream-loading classes: draining a stream, reading soft-referenced map
 * entries, guessing a MIME type, unwrapping .svgz data and reading a stream fully into bytes.
 */
package com.baidu.swan.apps.core.streamload;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.swan.utils.SwanAppFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URLConnection;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 非通用工具类
 */
final class StreamLoadUtils {

    private static final String TAG = "StreamLoadUtils";

    private StreamLoadUtils() {
    }

    public static void consumeStream(InputStream inputStream) {
        if (inputStream == null) {
            return;
        }
        try {
            byte[] content = new byte[8 * 1024];
            // Draining pushes every byte through the stream, which on a shared stream also feeds
            // its consumer. The stream is closed in finally even when a read fails.
            while (inputStream.read(content) != -1) {
                // do nothing
            }
        } catch (IOException e) {
            StreamLoadMgr.logError(TAG, "#consumeStream error", e);
        } finally {
            SwanAppFileUtils.closeSafely(inputStream);
        }
    }

    @Nullable
    public static <K, V> V getSoftRefValue(@NonNull Map<K, SoftReference<V>> map, @NonNull K key) {
        final SoftReference<V> ref = map.get(key);
        if (ref == null) {
            return null;
        }
        V value = ref.get();
        if (value == null) {
            StreamLoadMgr.logInfo(TAG, "#getSoftRefValue [缓存已失效] key=" + key);
            // The cleared reference is removed so the map does not keep dead entries; this call
            // still returns null.
            map.remove(key);
        }
        return value;
    }

    @NonNull
    public static String guessMimeType(@NonNull String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        // A name whose extension is not recognized yields no type and falls back to "text/plain".
        return TextUtils.isEmpty(mimeType) ? "text/plain" : mimeType;
    }

    @NonNull
    public static InputStream handleSvgzStream(@NonNull String path,
                                               @NonNull InputStream inputStream) throws IOException {
        // .svgz files are gzip-compressed; the GZIPInputStream constructor reads the header at
        // once, so a bad header throws here.
        return path.endsWith(".svgz") ? new GZIPInputStream(inputStream) : inputStream;
    }

    public static byte[] readAllBytes(@NonNull InputStream inputStream) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] content = new byte[8 * 1024];
        int readCount;
        // Blocks until end of stream. On a pipe, that comes only when the writing side closes it.
        while ((readCount = inputStream.read(content)) != SharedInputStream.EOF) {
            os.write(content, 0, readCount);
        }
        return os.toByteArray();
    }

}
