package com.huawei.fastapp;

import android.content.Context;

import com.huawei.quickapp.framework.QASDKInstance;

import java.io.File;

/**
 * Paths and filters for the web view screen's file chooser, on top of {@link ImageFilterUtil}.
 */
public final class MediaFileHelper {
    private static final String ALBUM_CACHE_DIR = "album";

    private MediaFileHelper() {
    }

    /**
     * The image filter for the formats an accept type names (".png,.gif" ...), as the web
     * component builds it; null (no filter) when it names none of them.
     */
    public static FilterCallback<String> createFilter(String acceptType) {
        final Filter<String> filter = ImageFilterUtil.createImageFilter(acceptType);
        if (filter == null) {
            return null;
        }
        return filter::accept;
    }

    /**
     * The album's working directory in the app's cache, created when missing.
     */
    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), ALBUM_CACHE_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return context.getCacheDir();
        }
        return dir;
    }

    /**
     * Where a capture is saved for the page: the app's external files (as the web component's
     * unique name).
     */
    public static String createFilePath(QASDKInstance instance, String childFolderName, String extension) {
        return ImageFilterUtil.buildExternalFilePath(instance, childFolderName, extension);
    }

    /**
     * The cache path of a capture or recording (as the web component's default directory).
     */
    public static String getDirectoryPath(QASDKInstance instance, String childFolderName, String extension) {
        return ImageFilterUtil.buildCacheFilePath(instance, childFolderName, extension);
    }
}
