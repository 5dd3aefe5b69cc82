package com.huawei.fastapp;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * A file's type as its name tells it: the extension after the last dot of the last path segment, and the MIME
 * type the platform maps it to. Media saving, file moves and downloads sort images, videos and audio by it.
 */
public class FileTypeUtils {
    /**
     * What a file's name says of it.
     */
    public static class FileInfo {
        public final String mimeType;

        public FileInfo(String mimeType) {
            this.mimeType = mimeType;
        }
    }

    /**
     * @param path a file path, uri or name
     * @return the file's MIME type, or null when the name has no extension the platform knows
     */
    public static FileInfo getFileInfo(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (TextUtils.isEmpty(mimeType)) {
            return null;
        }
        return new FileInfo(mimeType);
    }

    public static boolean isImageType(String mimeType) {
        return mimeType != null && mimeType.startsWith("image/");
    }

    public static boolean isVideoType(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }

    public static boolean isAudioType(String mimeType) {
        return mimeType != null && mimeType.startsWith("audio/");
    }
}
