/*
 * Turns a local path into a web resource response. The path is made absolute and normalized, and
 * it is accepted only if it lies inside the swan bundle folder. Paths under the swan core folder
 * get a core loader and all other accepted paths get a package loader. intercept then gunzips
 * .svgz content and guesses the MIME type from the file name.
 */
package com.baidu.swan.apps.core.streamload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.webkit.sdk.WebResourceResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * file:// 协议资源加载类
 */
final class FileSchemeInterceptor {

    public static final String TAG = "FileSchemeInterceptor";

    public FileSchemeInterceptor() {
    }

    /**
     * @param path 本地文件
     * @return 该文件输入流
     */
    @Nullable
    public static InputStream getResourceStream(@NonNull String path) {
        FileLoader streamLoader = getStreamLoader(path);
        if (streamLoader == null) {
            StreamLoadMgr.logInfo(TAG, "#intercept 匹配资源加载器[失败]：" + path);
            return null;
        }
        return streamLoader.getInputStream();
    }

    /**
     * @param path 文件路径
     * @return 匹配到加载器则返回，否则返回{@code null}
     */
    @Nullable
    public static FileLoader getStreamLoader(@NonNull String path) {
        // Normalizing resolves "." and ".." before the prefix check, so a path such as
        // "<swan>/../x" becomes a path outside the folder and is rejected.
        File file = normalizeFile(new File(path));
        String filePath = file.getAbsolutePath();
        if (isInsideDir(filePath, StreamLoadMgr.DIR_PATH_SWAN)) {
            if (filePath.startsWith(StreamLoadMgr.DIR_PATH_SWAN_CORE)) {
                return new SwanCoreFileLoader(file);
            } else {
                return new SwanPmsPkgFileLoader(file);
            }
        }
        return null;
    }

    @NonNull
    private static File normalizeFile(@NonNull File file) {
        File absFile = file.getAbsoluteFile();
        String normalized = absFile.toURI().normalize().getPath();
        // If the URI has no path component, the absolute file is used as it is.
        return normalized == null ? absFile : new File(normalized);
    }

    private static boolean isInsideDir(@NonNull String filePath, @NonNull String dirPath) {
        if (filePath.equals(dirPath)) {
            return true;
        }
        // A separator is appended so that a sibling directory is not matched; for dir "/a/swan",
        // the prefix "/a/swan/" rejects "/a/swan2/x".
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * @param path 本地文件
     * @return {@link WebResourceResponse}
     */
    @Nullable
    public static WebResourceResponse intercept(@NonNull String path) throws IOException {
        InputStream resourceStream = getResourceStream(path);
        if (resourceStream == null) {
            StreamLoadMgr.logInfo(TAG, "#intercept 获取资源[失败]：" + path);
            return null;
        }
        InputStream handledInputStream = StreamLoadUtils.handleSvgzStream(path, resourceStream);
        String mimeType = StreamLoadUtils.guessMimeType(path);
        // No encoding is given; the response carries only the MIME type and the stream.
        return new WebResourceResponse(mimeType, null, handledInputStream);
    }

}
