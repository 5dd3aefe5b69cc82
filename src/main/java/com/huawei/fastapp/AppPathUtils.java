package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.io.IOException;

/**
 * Paths of an app's files: a path inside the engine's sandbox is first mapped to its full path by
 * the resolver that the engine start sets (FastEngineUtils.initFastEngine).
 */
public final class AppPathUtils {
    private static final String TAG = "AppPathUtils";

    private static volatile PathResolver2 pathResolver;

    private AppPathUtils() {
    }

    public static void setPathResolver(PathResolver2 resolver) {
        pathResolver = resolver;
    }

    public static boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        PathResolver2 resolver = pathResolver;
        String fullPath = resolver != null ? resolver.resolve(path) : null;
        return new File(fullPath != null ? fullPath : path).exists();
    }

    public static String getCanonicalPath(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            FastLogUtils.eF(TAG, "getCanonicalPath IOException");
            return null;
        }
    }

    /**
     * The internal:// uri of a file in the quick app's own folders (see FileUtils2.toInternalUri); null
     * when the path lies outside them.
     */
    public static String getUriFromPath(FontContext appContext, String path) {
        if (appContext == null) {
            return null;
        }
        return FileUtils2.toInternalUri(new FilePathResolver(appContext.getInstance()), path);
    }
}
