/*
 * Classifies a file name by its last extension. getFileType lowercases the extension, looks up its
 * MIME type in MimeTypeMap, and maps the image, video or audio prefix to a FILE_TYPE code, which
 * it returns together with the MIME type. isImageFileType and isVideoFileType test those codes.
 */
package com.huawei.fastapp;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Media kind of a file from its name's extension (through the platform's MIME table): audio, video, image or
 * none; a name without a known extension has no media type.
 */
public final class MediaFileUtils {
    public static final int FILE_TYPE_AUDIO = 1;

    public static final int FILE_TYPE_VIDEO = 2;

    public static final int FILE_TYPE_IMAGE = 3;

    private MediaFileUtils() {
    }

    public static MediaFileType getFileType(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        // No dot, or a dot as the last character ("clip."), means no extension and so no type.
        if (dot < 0 || dot == fileName.length() - 1) {
            return null;
        }
        // Only the part after the last dot counts. It is lowercased with Locale.ROOT, so
        // "Movie.MP4" looks up "mp4" whatever the device locale.
        String extension = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            return null;
        }
        // Only the top-level part of the MIME type is checked, so "image/png" and "image/gif" both
        // give FILE_TYPE_IMAGE.
        if (mimeType.startsWith("image/")) {
            return new MediaFileType(FILE_TYPE_IMAGE, mimeType);
        } else if (mimeType.startsWith("video/")) {
            return new MediaFileType(FILE_TYPE_VIDEO, mimeType);
        } else if (mimeType.startsWith("audio/")) {
            return new MediaFileType(FILE_TYPE_AUDIO, mimeType);
        }
        // Known types that are not media, such as "text/plain", also give null.
        return null;
    }

    public static boolean isImageFileType(int fileType) {
        return fileType == FILE_TYPE_IMAGE;
    }

    public static boolean isVideoFileType(int fileType) {
        return fileType == FILE_TYPE_VIDEO;
    }

    /**
     * Pairs the FILE_TYPE code with the MIME type it came from, e.g. FILE_TYPE_VIDEO with
     * "video/mp4".
     */
    public static class MediaFileType {
        public final int fileType;

        public final String mimeType;

        public MediaFileType(int fileType, String mimeType) {
            this.fileType = fileType;
            this.mimeType = mimeType;
        }
    }
}
