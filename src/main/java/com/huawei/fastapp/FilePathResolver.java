package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.core.FastSDKInstance;

import java.io.File;
import java.io.IOException;

/**
 * File path resolver
 */
public class FilePathResolver {
    public String pagePath;
    public FastSDKInstance instance;

    public FilePathResolver(FastSDKInstance instance) {
        this.instance = instance;
    }

    /**
     * Get the file directory of the fast app package.
     *
     * @return dir
     */
    public File getFilesDir() {
        return FastappDirUtils.getResourceDir(getContext(), instance.getPackageInfo().getPackageName(), true);
    }

    /**
     * Get the cache file directory of the fast app.
     *
     * @return dir
     */
    public File getCacheDir() {
        return FastappDirUtils.getCacheEngineDir(getContext(), instance.getPackageInfo().getPackageName(), true);
    }

    /**
     * Prefers the UI context and falls back to the application context only when the UI context is
     * null.
     */
    public final Context getContext() {
        Context context = instance.getUIContext();
        if (context == null) {
            context = instance.getAppContext();
        }
        return context;
    }

    /**
     * Get the temporary file directory of the fast app.
     *
     * @return dir
     */
    public File getTempDir() {
        return FastappDirUtils.getExternalFilesEngineDir(getContext(), instance.getPackageInfo().getPackageName(), true);
    }

    /**
     * Get the persistent-data storage directory of the fast app.
     *
     * @return dir
     */
    public File getStorageDir() {
        return FastappDirUtils.getFilesEngineDir(getContext(), instance.getPackageInfo().getPackageName(), true);
    }

    public FastSDKInstance getInstance() {
        return instance;
    }

    public void setInstance(FastSDKInstance instance) {
        this.instance = instance;
    }

    public String getPagePath() {
        return pagePath;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    /**
     * Transfer resource uri in fast app to real path.
     * 1./resourcePath is resolved against the app root
     * 2.any other uri is resolved against the current page path
     *
     * @param uri uri
     * @return canonical path, or empty string if it lies outside the app root
     */
    public String resolvePagePath(String uri) {
        // An empty or null uri resolves to the app root itself, without the isInsideRoot check.
        if (TextUtils.isEmpty(uri)) {
            return instance.getPackageInfo().getAppPath();
        }
        String path = "";
        try {
            if (uri.startsWith("/")) {
                path = new File(instance.getPackageInfo().getAppPath() + uri).getCanonicalPath();
            } else {
                path = new File(getPagePath() + File.separator + uri).getCanonicalPath();
            }
        } catch (IOException e) {
        }
        // An empty path means canonicalization failed and is returned as is. Any other path must
        // pass isInsideRoot, or "" is returned.
        return (TextUtils.isEmpty(path) || isInsideRoot(path)) ? path : "";
    }

    /**
     * Convert a path relative to the app root to an absolute path.
     * <p>Note: If the path is out of the root path, an empty string is returned.</p>
     *
     * @param appPath whole path from app's root
     * @return Absolute Path
     */
    public String resolveAppPath(String appPath) {
        String path = "";
        try {
            path = new File(instance.getPackageInfo().getAppPath() + File.separator + appPath)
                    .getCanonicalPath();
        } catch (IOException e) {
        }

        return (TextUtils.isEmpty(path) || isInsideRoot(path)) ? path : "";
    }

    /**
     * Transfer uri to file path.
     *
     * @param context resolver
     * @param uri uri
     * @return file path, or empty string if it lies outside the app root
     */
    public String resolveRelativePath(FilePathResolver context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return instance.getPackageInfo().getAppPath();
        }
        String path = "";
        try {
            if (uri.startsWith("/")) {
                path = new File(instance.getPackageInfo().getAppPath() + uri).getCanonicalPath();
            } else if (uri.startsWith("..")) {
                path = new File(getPagePath() + File.separator + uri).getCanonicalPath();
            } else {
                path = FileUtils2.resolveInstanceUri(instance, uri);
            }
        } catch (IOException e) {
        }
        // An empty result is returned unchanged. A non-empty one is kept only if it lies under the
        // app root.
        if (!TextUtils.isEmpty(path)) {
            return isInsideRoot(path) ? path : "";
        } else {
            return path;
        }
    }

    public final boolean isInsideRoot(String path) {
        // With no bridge store, no path counts as inside the root.
        String rootPath = instance.getPackageInfo().getPackageName();
        if (TextUtils.isEmpty(rootPath)) {
            return false;
        }
        // The prefix is cut at the end of the first occurrence of the store string. If the string
        // is absent, indexOf is -1, so index becomes rootPath.length() - 1.
        int rootIndex = path.indexOf(rootPath);
        int index = rootIndex + rootPath.length();
        // Keeps substring within bounds and requires the cut to end at a path boundary; index 0 or
        // past the end counts as outside.
        if (index > 0 && index <= path.length()
                && (index == path.length() || path.charAt(index) == File.separatorChar)) {
            String realPath = path.substring(0, index);
            try {
                // Both sides are canonicalized, so a prefix spelled differently but naming the app
                // root still matches.
                if (!new File(realPath).getCanonicalFile().equals(new File(instance.getPackageInfo().getAppPath())
                        .getCanonicalFile())) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }
}
