/*
 * Serves bundled asset content. It guesses a MIME type from a request path's extension and reads
 * an asset file fully into memory, falling back to text/javascript for the type and to an empty
 * array for the bytes.
 */
package com.huawei.ascf.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.ascf.common.trace.AscfTrace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AssetsUtil {
    /**
     * Keys are lower-case extensions without the dot, and lookup is case-sensitive, so "PNG" is
     * not found and maps to text/javascript.
     */
    private static Map<String, String> MIME_TYPES = createMimeTypeMap();

    private static Map<String, String> createMimeTypeMap() {
        Map<String, String> map = new HashMap<>();
        map.put("jpg", "image/jpeg");
        map.put("jpeg", "image/jpeg");
        map.put("png", "image/png");
        map.put("gif", "image/gif");
        map.put("bmp", "image/bmp");
        map.put("webp", "image/webp");
        map.put("svg", "image/svg+xml");
        map.put("js", "text/javascript");
        map.put("css", "text/css");
        map.put("ttf", "font/ttf");
        map.put("html", "text/html");
        return map;
    }

    /**
     * 根据请求链接后缀名来获取mimetype
     *
     * @param path 请求链接
     * @return mimetype
     */
    public static String getMimeType(String path) {
        if (!TextUtils.isEmpty(path)) {
            // The query string is cut first so that a dot inside it is not taken as the extension:
            // "img/a.png?v=1.2" becomes "img/a.png", which gives "png" and image/png.
            int queryPos = path.indexOf('?');
            if (queryPos != -1) {
                path = path.substring(0, queryPos);
            }
            int lastDot = path.lastIndexOf('.');
            if (lastDot == -1) {
                return "text/javascript";
            }

            // Everything after the last dot is used even if that dot belongs to a directory:
            // "lib.v2/main" yields "v2/main", which is not in the map and falls back to
            // text/javascript.
            path = path.substring(lastDot + 1);
        }
        // A null or empty path skips the parsing and is looked up as it is; HashMap finds neither,
        // so text/javascript is returned.
        return MIME_TYPES.getOrDefault(path, "text/javascript");
    }

    /**
     * 获取流，并转换成字节数组
     *
     * @param context  活动上下文
     * @param pagePath asset下的文件路径
     * @return byte 字节数组
     */
    public static byte[] readAssetBytes(Context context, String pagePath) {
        if (context == null || TextUtils.isEmpty(pagePath)) {
            return new byte[0];
        }
        try (InputStream inputStream = context.getAssets().open(pagePath);
             ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream()) {
            // Reads in 8 KiB chunks until read returns -1; try-with-resources closes both streams
            // on success and on failure.
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, bytesRead);
            }
            return byteBuffer.toByteArray();
        } catch (IOException e) {
            AscfTrace.w("AssetsUtil", "readAssetFileAsBytes fail: " + e.getMessage());
        }
        return new byte[0];
    }
}
