package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

/**
 * the util class for media file
 */
public class MediaUriUtils {
    public static final String TAG = "GetDataFromUri";

    /**
     * The method is used to get the real path of a media resource. The path must be a real path on the device
     *
     * @param context the context
     * @param uri the uri of the media resource.
     * @return The real path of a media resource.
     */
    @SuppressLint("NewApi")
    public static String getPathFromUri(Context context, Uri uri) {
        // Returns null for document URIs outside external storage, downloads and media, for
        // non-primary volumes, and for schemes other than content or file.
        String filePath = null;

        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                // A document id is read as "type:rest"; without a colon there is no second part,
                // so no path can be built.
                if (split.length < 2) { // length=2
                    return null;
                }
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    // Only the primary volume maps to a path; other volume types leave filePath
                    // null.
                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                String columnName = DocumentsContract.getDocumentId(uri);
                // The downloads document id must be numeric, or Long.parseLong throws
                // NumberFormatException to the caller.
                Uri realUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                    Long.parseLong(columnName));
                filePath = getDataColumn(context, realUri, null, null);
            } else if (isMediaDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                if (split.length < 2) { // length=2
                    return null;
                }
                String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    // Only image, video and audio ids map to a media table.
                    return null;
                }
                // split[1] is the row id inside the chosen media table.
                String selection = "_id=?";
                String[] selectionArgs = new String[] {
                    split[1]
                };
                filePath = getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            filePath = getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * Reads path, size, duration, width and height of a media resource.
     * @param context Context
     * @param uri Target uri
     * @return the media data info, or null if uri is null
     */
    public static MediaDataInfo getMediaDataInfo(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        MediaDataInfo mediaDataInfo = new MediaDataInfo();

        mediaDataInfo.path = getPathFromUri(context, uri);

        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream != null) {
                // available() is the count of bytes readable without blocking, which can be less
                // than the full length; on IOException size stays 0.
                mediaDataInfo.size = inputStream.available();
            }
        } catch (IOException e) {
            // size stays 0
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                // do nothing
            }
        }

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // With no path, no data source is set and reading is left to the catch below, so
            // duration, width and height stay 0.
            if (mediaDataInfo.path != null) {
                mediaMetadataRetriever.setDataSource(mediaDataInfo.path);
            }
            // Fields are read in order, so the first value that is missing (parseInt of null
            // throws) also leaves every later field 0. For audio, height and width are therefore
            // 0.
            mediaDataInfo.duration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION));
            mediaDataInfo.height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            mediaDataInfo.width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        } catch (Exception e) {
            // values that could not be read stay 0
        } finally {
            try {
                // Released in finally so the native retriever is freed even when reading fails.
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                // do nothing
            }
        }

        return mediaDataInfo;
    }

    /**
     * Queries only the _data column and returns the first row's value. Returns null when the
     * cursor is null or empty, or when the provider refuses with SecurityException. A provider
     * without that column makes getColumnIndexOrThrow throw to the caller.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = {
            column
        };
        String result = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(column);
                result = cursor.getString(columnIndex);
            }
        } catch (SecurityException e) {
            // no permission to read from the provider, no path
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Document URIs are classified only by authority; the document id format is not checked here.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * The class for media data information
     */
    public static class MediaDataInfo {
        /**
         * The duration of the media file resource, in ms.
         */
        public int duration;

        /**
         * The height of the media document, in pixel.
         */
        public int height;

        /**
         * The width of the media document, in pixels
         */
        public int width;

        /**
         * The size of the media file, in bytes.
         */
        public int size;

        /**
         * The Path in the Media Library of this Media File
         */
        public String path;

        @Override
        @NonNull
        public String toString() {
            return "Media data info:duration:" + duration + "|size:" + size + "|path:" + path + "|width:" + width
                + "|height:" + height;
        }
    }
}
