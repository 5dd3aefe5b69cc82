/*
 * Maps between named root directories and content URI paths of the form "/name/relative/path".
 * Roots are stored canonicalised in a map keyed by name, each with a required file-name suffix.
 * getUriForFile picks the longest registered root that contains the canonical file path and
 * encodes the name plus relative path. getFileForUri reverses this and rejects any result that
 * leaves its root or lacks the suffix. Roots must be added before either lookup can succeed.
 */
package com.huawei.appgallery.datastorage.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.appgallery.datastorage.internal.DataStorageLog;
import com.huawei.secure.android.common.util.SafeString;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class MyPathStrategy implements PathStrategy {

    private static final String TAG = "MyPathStrategy";

    private static final String DISTAUTHORITY = ".storagedata.provider";

    /**
     * Keyed by root name, which becomes the first URI path segment; the first config registered
     * under a name is kept.
     */
    private final HashMap<String, RootConfig> mWiseDistRoots = new HashMap<String, RootConfig>();

    public MyPathStrategy() {
    }

    @Override
    public void addRoot(String name, RootConfig rootConfig) {
        if (mWiseDistRoots.containsKey(name)) {
            DataStorageLog.LOG.d(TAG, "config has been added:" + name);
            return;
        }
        if (TextUtils.isEmpty(name)) {
            DataStorageLog.LOG.e(TAG, "error name,Name must not be empty");
            return;
        }
        if (rootConfig == null || TextUtils.isEmpty(rootConfig.suffix)) {
            DataStorageLog.LOG.e(TAG, "error rootConfig");
            return;
        }
        try {
            // The caller's config object is changed in place so that later prefix comparisons use
            // the canonical root path.
            rootConfig.rootFile = rootConfig.rootFile.getCanonicalFile();
        } catch (IOException e) {
            DataStorageLog.LOG.e(TAG, "error rootFile");
            return;
        }
        mWiseDistRoots.put(name, rootConfig);
    }

    @Override
    public File getFileForUri(Uri uri) {
        String path = uri.getEncodedPath();
        // For "/dl/sub/a.apk", splitIndex is 3, the tag is "dl" and the remaining path is
        // "sub/a.apk".
        final int splitIndex = path.indexOf('/', 1);
        final String tag = Uri.decode(SafeString.substring(path, 1, splitIndex));
        path = Uri.decode(SafeString.substring(path, splitIndex + 1));
        final RootConfig config = mWiseDistRoots.get(tag);
        if (config == null) {
            DataStorageLog.LOG.e(TAG, "Unable to find configured root for");
            return null;
        }
        File file = new File(config.rootFile, path);
        try {
            // Canonicalising resolves ".." and symlinks, so "dl/../../x.apk" ends up outside the
            // root and is caught by the check below.
            file = file.getCanonicalFile();
        } catch (IOException e) {
            DataStorageLog.LOG.e(TAG, "error uriPath,Failed to resolve canonical path for");
            return null;
        }
        final String rootPath = config.rootFile.getPath();
        // The root path itself, or a path under it followed by a separator, is accepted; with root
        // "/r/a", "/r/ab/x.apk" is rejected.
        if (!file.getPath().equals(rootPath)
                && !file.getPath().startsWith(rootPath.endsWith("/") ? rootPath : rootPath + '/')) {
            DataStorageLog.LOG.e(TAG, "Resolved path jumped beyond configured root");
            return null;
        }
        // The suffix is matched against the whole path, so a root whose suffix is ".apk" serves
        // only paths ending in it.
        if (!file.getPath().endsWith(config.suffix)) {
            DataStorageLog.LOG.e(TAG, "Resolved path error suffix");
            return null;
        }
        return file;
    }

    @Override
    public Uri getUriForFile(Context context, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            DataStorageLog.LOG.e(TAG, "error filePath,Failed to resolve canonical path for wisedist");
            return null;
        }
        return getUri(context, path);
    }

    private Uri getUri(Context context, String path) {
        Map.Entry<String, RootConfig> specificEntry = null;
        for (Map.Entry<String, RootConfig> entry : mWiseDistRoots.entrySet()) {
            final RootConfig config = entry.getValue();
            final String rootPath = config.rootFile.getPath();
            // A root matches only at a directory boundary and when the path ends with that root's
            // suffix; with roots "/r" and "/r/d" both holding "/r/d/f.apk", the longer "/r/d"
            // wins.
            if (path.startsWith(rootPath) && path.endsWith(config.suffix) && (path.length() == rootPath.length()
                    || rootPath.endsWith("/") || path.charAt(rootPath.length()) == '/')) {
                if (specificEntry == null || rootPath.length() > specificEntry.getValue().rootFile.getPath().length()) {
                    specificEntry = entry;
                }
            }
        }
        if (specificEntry == null) {
            DataStorageLog.LOG.e(TAG, "error specificEntry,Failed to find configured root that contains");
            return null;
        }
        return getUri(context, path, specificEntry);
    }

    private Uri getUri(Context context, String path, Map.Entry<String, RootConfig> entry) {
        final String rootPath = entry.getValue().rootFile.getPath();
        // Drops the root and its separator, so root "/r/d" and path "/r/d/sub/f.apk" leave
        // "sub/f.apk".
        if (rootPath.endsWith("/")) {
            path = SafeString.substring(path, rootPath.length());
        } else {
            path = SafeString.substring(path, rootPath.length() + 1);
        }
        final String encodedPath = Uri.encode(entry.getKey()) + '/' + Uri.encode(path, "/");
        final Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(ContentResolver.SCHEME_CONTENT);
        uriBuilder.authority(context.getPackageName() + DISTAUTHORITY);
        uriBuilder.encodedPath(encodedPath);
        return uriBuilder.build();
    }

}
