package com.huawei.fastapp.api.utils;

import android.content.Context;
import android.net.Uri;

import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.MediaUriUtils;
import com.huawei.quickapp.framework.QASDKInstance;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.io.IOException;

/**
 * The file helpers of the APIs, under the names their callers use: hosted-app URIs (internal://...) and
 * relative paths resolve against the app's directories through FileUtils2.
 */
public final class FileUtil {
    private FileUtil() {
    }

    public static boolean isLocalPath(String path) {
        return FileUtils2.isLocalPath(path);
    }

    public static boolean isInternalUri(String uri) {
        return FileUtils2.isInternalUri(uri);
    }

    /**
     * The file behind a hosted-app URI or path; null without an instance of a hosted app.
     */
    public static String instanceUriToPath(WXSDKInstance instance, String uri) {
        return instance instanceof QASDKInstance ? FileUtils2.resolveUri((QASDKInstance) instance, uri) : null;
    }

    /**
     * The cache directory of the hosted app that runs in the instance; null without one.
     */
    public static String getInstanceCacheDirPath(WXSDKInstance instance) {
        return instance instanceof QASDKInstance ? FileUtils2.getCacheDirPath((QASDKInstance) instance) : null;
    }

    public static String fastAppUriToPath(QASDKInstance instance, String uri) {
        return FileUtils2.resolveUri(instance, uri);
    }

    public static String toCanonicalPath(String path) {
        return path == null ? null : FileUtils2.canonicalize(path);
    }

    public static String fileToCanonicalPath(File file) {
        return FileUtils2.getCanonicalPathOrNull(file);
    }

    public static String getPathFromUri(Uri uri, Context context) {
        return MediaUriUtils.getPathFromUri(context, uri);
    }

    public static byte[] readFileToByteArray(File file) throws IOException {
        return org.apache.commons.io.FileUtils.readFileToByteArray(file);
    }
}
