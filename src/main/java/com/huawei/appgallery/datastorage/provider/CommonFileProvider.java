/*
 * Exposes selected local files to other apps as read-only content URIs, backed by one static path
 * strategy that every provider instance shares. Callers register named roots with addPathStrategy,
 * then call getUriForFile to turn a file under a root into a content URI. When a client opens or
 * queries that URI, the provider checks the authority (for openFile), maps the URI back to a
 * canonical file through the same strategy, and serves it. The platform calls attachInfo before
 * any request, and that is where the authority used by openFile is recorded.
 */
package com.huawei.appgallery.datastorage.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.datastorage.internal.DataStorageLog;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * use {@link #addPathStrategy(String, RootConfig)} add provider path
 * use {@link #getUriForFile(Context, File)} to get the Uri.
 * the rule see {@link MyPathStrategy#getUri(Context, String, java.util.Map.Entry)}
 */
public class CommonFileProvider extends ContentProvider {

    private static final String TAG = "CommonFileProvider";
    private String authority;
    private static final String[] COLUMNS = new String[] {
            OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE };
    /**
     * Static, so roots registered through addPathStrategy are visible to every provider instance
     * and to getUriForFile before any provider exists.
     */
    private static PathStrategy pathStrategy = new MyPathStrategy();

    /**
     * Registration is ignored and only logged when the name is empty or already used, the config
     * is null or has an empty suffix, or the root cannot be canonicalised.
     */
    public static void addPathStrategy(String name, @NonNull RootConfig rootConfig) {
        pathStrategy.addRoot(name, rootConfig);
    }

    /**
     * Returns null when the file is outside every registered root or lacks that root's suffix.
     */
    @Nullable
    public static Uri getUriForFile(Context context, @NonNull File file) {
        return pathStrategy.getUriForFile(context, file);
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // The manifest entry must set exported to false and grantUriPermissions to true, or the
        // provider fails at startup; clients can then reach files only through per-URI grants.
        if (info.exported) {
            throw new SecurityException("WiseDist Provider must not be exported");
        }
        if (!info.grantUriPermissions) {
            throw new SecurityException("WiseDist Provider must grant uri permissions");
        }
        // openFile rejects any URI whose authority differs from this one, so the manifest
        // authority must equal the package name plus ".storagedata.provider", which getUriForFile
        // uses.
        authority = info.authority;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        DataStorageLog.LOG.e(TAG, "unsupport delete");
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        DataStorageLog.LOG.e(TAG, "unsupport insert");
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Matching looks only at the end of the whole URI string, so ".../a.apk" and ".../myapk"
        // both take the apk branch; anything else, or a missing MIME mapping, falls back to the
        // generic binary type.
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            if (uri.toString().endsWith("apk")) {
                String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk");
                if (mimeTypeFromExtension != null) {
                    return mimeTypeFromExtension;
                }
            } else if (uri.toString().endsWith("zip")) {
                String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension("zip");
                if (mimeTypeFromExtension != null) {
                    return mimeTypeFromExtension;
                }
            }
        }
        return "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (uri == null) {
            return null;
        }
        if (uri.getAuthority() == null || !uri.getAuthority().equals(authority)) {
            return null;
        }
        // Null here means no registered root, a path escaping the root, or a wrong suffix.
        File file = pathStrategy.getFileForUri(uri);
        if (file == null) {
            return null;
        }
        //只允许打开zip 或apk
        if (file.getName().endsWith("apk") || file.getName().endsWith("zip")) {
            // Files are always opened read-only, whatever mode the client asks for.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        DataStorageLog.LOG.e(TAG, "can not open this file.");
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Unlike openFile, this path does not compare the URI authority before resolving the file.
        File file = pathStrategy.getFileForUri(uri);
        if (file == null) {
            return null;
        }
        // A null projection returns both display name and size.
        if (projection == null) {
            projection = COLUMNS;
        }
        String[] cols = new String[projection.length];
        Object[] values = new Object[projection.length];
        int i = 0;
        // Unknown column names are dropped: for a projection of display name, "foo" and size, i
        // ends at 2, so the cursor has two columns holding the name and the length.
        for (String col : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(col)) {
                cols[i] = OpenableColumns.DISPLAY_NAME;
                values[i++] = file.getName();
            } else if (OpenableColumns.SIZE.equals(col)) {
                cols[i] = OpenableColumns.SIZE;
                values[i++] = file.length();
            }
        }
        cols = copyOf(cols, i);
        values = copyOf(values, i);
        // The result is always a single row; an empty projection gives a row with no columns.
        final MatrixCursor cursor = new MatrixCursor(cols, 1);
        cursor.addRow(values);
        return cursor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        DataStorageLog.LOG.e(TAG, "unsupport update");
        return -1;
    }

    /**
     * Trims the array to its first newLength entries; newLength never exceeds the array length
     * because i counts filled slots.
     */
    private static String[] copyOf(String[] original, int newLength) {
        final String[] result = new String[newLength];
        System.arraycopy(original, 0, result, 0, newLength);
        return result;
    }

    private static Object[] copyOf(Object[] original, int newLength) {
        final Object[] result = new Object[newLength];
        System.arraycopy(original, 0, result, 0, newLength);
        return result;
    }
}
