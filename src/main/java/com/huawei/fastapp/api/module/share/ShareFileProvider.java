/*
 * Serves app files to other apps through content URIs under a configured authority. The roots for
 * an authority are read from an XML resource: an authority element whose name matches, containing
 * files-path, cache-path, external-path or root-path children. These roots are built into a mapper
 * and cached per authority in a shared static map. getUriForFile turns a file into a URI for
 * senders, while openFile, query, getType and delete map incoming URIs back to files through the
 * instance's mapper. attachInfo sets that mapper up, and ensureStrategy fills it lazily if it is
 * still null; inserts and updates are refused.
 */
package com.huawei.fastapp.api.module.share;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.huawei.fastapp.SharedPathStrategy;
import com.huawei.fastapp.UriFileMapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class ShareFileProvider extends ContentProvider {
    public static final String TAG = "ShareFileProvider";

    /**
     * Only used in the parse-failure messages; the XML itself is loaded from META_DATA_RES_ID.
     */
    public static final String META_DATA_NAME = "android.support.FILE_PROVIDER_PATHS";

    public static final int META_DATA_RES_ID = 0x71140008;

    public static final String FILES_PATH = "files-path";

    public static final String CACHE_PATH = "cache-path";

    public static final String EXTERNAL_PATH = "external-path";

    public static final String ROOT_PATH = "root-path";

    public static final String AUTHORITY = "authority";

    public static final String NAME_ATTR = "name";

    public static final String PATH_ATTR = "path";

    /**
     * Default projection for query, and the columns of the empty cursor returned when no mapper is
     * found.
     */
    public static final String[] DISPLAY_COLUMNS = new String[]{
        OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE
    };

    /**
     * Base for root-path entries, so those paths resolve from the filesystem root.
     */
    public static final File ROOT_DIR = new File(File.separator);

    /**
     * Shared by all instances and guarded by synchronizing on itself in getPathStrategy. Keys are
     * authorities, and only successful parses are stored.
     */
    public static final HashMap<String, UriFileMapper> STRATEGY_CACHE = new HashMap<>();

    /**
     * Null until attachInfo or ensureStrategy finds a mapper; each URI-handling method checks it
     * through ensureStrategy first.
     */
    public UriFileMapper pathStrategy;

    /**
     * Keeps the first newLength elements, so newLength must not exceed values.length. query uses
     * it to drop the unused tail of its value array.
     */
    public static Object[] copyObjects(Object[] values, int newLength) {
        Object[] result = new Object[newLength];

        System.arraycopy(values, 0, result, 0, newLength);
        return result;
    }

    /**
     * Same trimming as copyObjects, applied to the column names so they stay aligned with the
     * values.
     */
    public static String[] copyStrings(String[] values, int newLength) {
        String[] result = new String[newLength];

        System.arraycopy(values, 0, result, 0, newLength);

        return result;
    }

    /**
     * getUriForFile
     *
     * @param context Context
     * @param authority authority
     * @param file file
     * @return Uri
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        // Returns null when the authority is empty or no matching authority element exists in the
        // XML, instead of throwing.
        UriFileMapper strategy = getPathStrategy(context, authority);
        if (strategy == null) {
            return null;
        }
        return strategy.getUriForFile(file);
    }

    /**
     * Translates a content-provider mode string into ParcelFileDescriptor flags. For example "wa"
     * becomes write-only, create and append, while "w" and "wt" both truncate. Any other string,
     * including null, throws IllegalArgumentException.
     */
    public static int parseMode(String mode) {
        if ("r".equals(mode)) {
            return ParcelFileDescriptor.MODE_READ_ONLY;
        } else if ("w".equals(mode) || "wt".equals(mode)) {
            return ParcelFileDescriptor.MODE_WRITE_ONLY
                | ParcelFileDescriptor.MODE_CREATE
                | ParcelFileDescriptor.MODE_TRUNCATE;
        } else if ("wa".equals(mode)) {
            return ParcelFileDescriptor.MODE_WRITE_ONLY
                | ParcelFileDescriptor.MODE_CREATE
                | ParcelFileDescriptor.MODE_APPEND;
        } else if ("rw".equals(mode)) {
            return ParcelFileDescriptor.MODE_READ_WRITE
                | ParcelFileDescriptor.MODE_CREATE;
        } else if ("rwt".equals(mode)) {
            return ParcelFileDescriptor.MODE_READ_WRITE
                | ParcelFileDescriptor.MODE_CREATE
                | ParcelFileDescriptor.MODE_TRUNCATE;
        } else {
            throw new IllegalArgumentException("Invalid mode: " + mode);
        }
    }

    public static UriFileMapper getPathStrategy(Context context, String authority) {
        UriFileMapper strategy;

        // Lookup, parse and store happen under one lock, so two callers for the same authority do
        // not both parse and overwrite each other's entry.
        synchronized (STRATEGY_CACHE) {
            strategy = STRATEGY_CACHE.get(authority);
            // A null parse result is not cached, so an unknown authority is parsed again on every
            // call.
            if (strategy == null) {
                try {
                    strategy = parsePathStrategy(context, authority);
                } catch (IOException e) {
                    // Both parse failures are rethrown unchecked, so callers such as attachInfo
                    // fail with an exception rather than receiving null.
                    throw new IllegalArgumentException(
                        "share Failed to parse " + META_DATA_NAME + " meta-data", e);
                } catch (XmlPullParserException e) {
                    throw new IllegalArgumentException(
                        "share Failed to parse " + META_DATA_NAME + " meta-data", e);
                }
                if (strategy != null) {
                    STRATEGY_CACHE.put(authority, strategy);
                }
            }
        }
        return strategy;
    }

    public static UriFileMapper parsePathStrategy(Context context, String authority)
        throws IOException, XmlPullParserException {
        // An empty or null authority returns null before the XML resource is opened.
        if (TextUtils.isEmpty(authority)) {
            return null;
        }

        SharedPathStrategy strat = new SharedPathStrategy(authority);
        XmlResourceParser in = context.getResources().getXml(META_DATA_RES_ID);
        if (in == null) {
            return null;
        }

        try {
            // collect the path roots declared inside the matching authority element
            int type;
            boolean isTargetAuthority = false;
            // START_TAG events are examined and other events are skipped. The END_TAG of the
            // matching authority element stops the scan, so roots declared under later authority
            // elements are not added.
            while ((type = in.next()) != XmlResourceParser.END_DOCUMENT) {
                if (type != XmlResourceParser.START_TAG) {
                    if (type == XmlResourceParser.END_TAG && in.getName().equals(AUTHORITY) && isTargetAuthority) {
                        break;
                    }
                    continue;
                }

                final String tag = in.getName();
                // The name attribute may contain the ${applicationId} placeholder, which is
                // replaced with the package name. For example, with package com.example,
                // "${applicationId}.files" matches the authority com.example.files.
                if (tag.equals(AUTHORITY)) {
                    String truthName = in.getAttributeValue(null, NAME_ATTR);
                    String truth = truthName.replace("${applicationId}", context.getPackageName());
                    if (truth.equals(authority)) {
                        isTargetAuthority = true;
                    }
                } else if (isTargetAuthority) {
                    final String name = in.getAttributeValue(null, NAME_ATTR);
                    final String path = in.getAttributeValue(null, PATH_ATTR);

                    File target;
                    target = parseFile(context, tag, path);
                    // Unrecognized tag names make parseFile return null and are skipped rather
                    // than failing the parse.
                    if (target == null) {
                        continue;
                    }
                    strat.addRoot(name, target);
                }
            }
            // A document with no matching authority yields null, even if it declares roots for
            // other authorities.
            return isTargetAuthority ? strat : null;
        } finally {
            // The parser is closed on every exit, including the early break and thrown exceptions.
            in.close();
        }
    }

    /**
     * parseFile
     *
     * @param context Context
     * @param tag String
     * @param path String
     * @return File
     */
    public static File parseFile(Context context, String tag, String path) {
        // Each supported tag picks a base directory and appends the path attribute, e.g.
        // cache-path with path "share" gives <cacheDir>/share. An unknown tag returns null.
        if (ROOT_PATH.equals(tag)) {
            return buildFile(ROOT_DIR, path);
        } else if (FILES_PATH.equals(tag)) {
            return buildFile(context.getFilesDir(), path);
        } else if (CACHE_PATH.equals(tag)) {
            return buildFile(context.getCacheDir(), path);
        } else if (EXTERNAL_PATH.equals(tag)) {
            return buildFile(Environment.getExternalStorageDirectory(), path);
        }
        return null;
    }

    /**
     * Null segments are skipped, so a path tag with no path attribute maps to its base directory
     * itself.
     */
    public static File buildFile(File base, String... segments) {
        File cur = base;
        for (String segment : segments) {
            if (segment != null) {
                cur = new File(cur, segment);
            }
        }
        return cur;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);

        // The provider must not be exported and must allow per-URI grants, so its files are
        // reachable only through URIs granted to a receiver. Either misconfiguration throws at
        // attach time.
        if (info.exported) {
            throw new SecurityException("ProviderInfo is exported");
        }

        if (!info.grantUriPermissions) {
            throw new SecurityException("no permissions");
        }

        // Resolving here surfaces XML parse errors at startup. A null result leaves ensureStrategy
        // to retry on each request.
        pathStrategy = getPathStrategy(context, info.authority);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Returns true once a mapper exists. Otherwise it retries using the request URI's authority
     * and stores the result for later calls.
     */
    public final boolean ensureStrategy(Uri uri) {
        if (pathStrategy != null) {
            return true;
        }

        if (uri == null) {
            return false;
        }

        String authority = uri.getAuthority();
        pathStrategy = getPathStrategy(getContext(), authority);
        return pathStrategy != null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!ensureStrategy(uri)) {
            // Without a mapper the URI cannot be mapped to any file, so it is reported as not
            // found.
            throw new FileNotFoundException("share no found file");
        }
        File file = pathStrategy.getFileForUri(uri);
        // The mode is parsed before opening, so an unsupported mode throws
        // IllegalArgumentException rather than FileNotFoundException.
        int fileMode = parseMode(mode);
        return ParcelFileDescriptor.open(file, fileMode);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
        String sortOrder) {
        if (!ensureStrategy(uri)) {
            // Without a mapper, an empty cursor with the default columns is returned instead of
            // null.
            return new MatrixCursor(DISPLAY_COLUMNS, 1);
        }

        File file = pathStrategy.getFileForUri(uri);
        if (projection == null) {
            projection = DISPLAY_COLUMNS;
        }
        String[] cols = new String[projection.length];
        Object[] values = new Object[projection.length];
        int length = 0;
        // Only display name and size are supported; other requested columns are dropped, and
        // length counts the kept ones. For example, projection {_display_name, title, _size} keeps
        // 2 entries.
        for (String column : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(column)) {
                cols[length] = OpenableColumns.DISPLAY_NAME;
                values[length++] = file.getName();
            } else if (OpenableColumns.SIZE.equals(column)) {
                cols[length] = OpenableColumns.SIZE;
                values[length++] = file.length();
            }
        }

        cols = copyStrings(cols, length);
        values = copyObjects(values, length);

        // The result always has exactly one row, describing the file the URI maps to.
        final MatrixCursor cursor = new MatrixCursor(cols, 1);
        cursor.addRow(values);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        if (!ensureStrategy(uri)) {
            return "application/octet-stream";
        }

        File file = pathStrategy.getFileForUri(uri);

        // The extension is everything after the last dot, so "a.tar.gz" is looked up as "gz". A
        // name without a dot, or an extension MimeTypeMap does not know, falls back to
        // application/octet-stream.
        int lastDot = file.getName().lastIndexOf('.');
        if (lastDot >= 0) {
            String extension = file.getName().substring(lastDot + 1);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mime != null) {
                return mime;
            }
        }

        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("insert not allowed");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of files removed: 0 when no mapper exists or File.delete fails,
        // otherwise 1.
        if (!ensureStrategy(uri)) {
            return 0;
        }
        File file = pathStrategy.getFileForUri(uri);
        return file.delete() ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update not allowed");
    }
}
