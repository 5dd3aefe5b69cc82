package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/**
 * Keys and files of the recent-service records: a record is keyed by its package and name, and its picture
 * is copied into filesDir/recent under the same key.
 */
public class RiskKeyHelper {
    public static final String RECENT_DIR = "recent";

    public static final String INVALID_PIC = "invalid";

    public static String buildKey(String packageName, String name) {
        return packageName + "_" + name;
    }

    public static String generateKey(String packageName, String name) {
        return buildKey(packageName, name);
    }

    public static File getFilePath(Context context, String fileName) {
        return new File(new File(context.getFilesDir(), RECENT_DIR), fileName);
    }

    /**
     * Only a picture of the app's own files can be copied: network and inline (data:) sources are refused.
     */
    public static boolean isUnsupportedSource(String pic) {
        String source = pic.trim().toLowerCase(Locale.ROOT);
        return source.startsWith("http://") || source.startsWith("https://") || source.startsWith("data:");
    }

    public static boolean isEmptyPic(String pic) {
        return TextUtils.isEmpty(pic) || INVALID_PIC.equals(pic);
    }
}
