package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.secure.android.common.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FileUtils2 {
    public static final Map<String, String> uriPathCache = new ConcurrentHashMap<>();
    /**
     * Content authorities whose uri path is already a file path, except that it may carry an extra
     * leading /root segment that getFilePathFromUri strips.
     */
    public static final List<String> SHARE_PROVIDER_AUTHORITIES = Arrays.asList("com.huawei.hidisk.fileprovider", "com.huawei.filemanager.share.fileprovider", "com.hihonor.hidisk.fileprovider", "com.hihonor.filemanager.share.fileprovider");
    public static final String LOG_TAG = "FileUtil";

    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";
    private static final String FTP_PREFIX = "ftp://";
    public static final String INTERNAL_FILES_PREFIX = "internal://files/";
    public static final String INTERNAL_CACHE_PREFIX = "internal://cache/";
    public static final String INTERNAL_MASS_PREFIX = "internal://mass/";
    public static final String INTERNAL_TMP_PREFIX = "internal://tmp/";

    public static final String WEBAPP_TYPE = "webapp";
    /**
     * Used by formatFileSize as the step between size units (1024), not as a copy buffer size.
     */
    public static final int BUFFER_SIZE = 1 << 10;
    /**
     * Indexed by the unit exponent computed in formatFileSize: 0 is bytes, 1 is KB, and so on.
     */
    public static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB"};

    /**
     * Installs the static hook that resolvePackagePath asks first for fast games; it is shared by
     * every instance.
     */
    public static void setPackagePathProvider(StringTransformer2 packagePathProvider) {
        FileUtils2.packagePathProvider = packagePathProvider;
    }

    public static StringTransformer2 packagePathProvider;

    /**
     * Assumes uri is non-null; the prefix match is case-sensitive.
     */
    public static boolean isMassUri(String uri) {
        return uri.startsWith(INTERNAL_MASS_PREFIX);
    }

    /**
     * A null uri counts as not local; otherwise the check is the same as for its string form.
     */
    public static boolean isLocalUri(Uri uri) {
        if (uri != null) {
            return isLocalPath(uri.toString());
        } else {
            return false;
        }
    }

    public static boolean isLocalPath(String path) {
        return (path != null) && !isNetworkUri(path);
    }

    public static boolean isInAppDirPath(String onlinePath, QASDKInstance instance) {
        if (instance instanceof FastSDKInstance) {
            FastSDKInstance fastInstance = (FastSDKInstance) instance;
            // The page path of "/" is the app's root directory; both the root itself and anything
            // below it count as inside.
            String rootPath = fastInstance.getNativeBridge().resolvePagePath("/");
            // Appending the separator keeps a sibling such as "/app2" from matching a root of
            // "/app".
            return onlinePath.equals(rootPath) || onlinePath.startsWith(rootPath + File.separator);
        }
        return false;
    }

    /**
     * Any exception from the check, such as a null path, is logged and reported as not existing.
     */
    public static boolean isPathExist(String originOnlinePath) {
        boolean exist = true;
        try {
            exist = new File(originOnlinePath).exists();
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "isPathExist exception");
            exist = false;
        }
        return exist;
    }

    public static boolean hasUriScheme(String uri) {
        Uri realUri = Uri.parse(uri);
        String scheme = realUri.getScheme();
        return scheme != null;
    }

    /**
     * Tmp uris are not backed by a directory; they resolve only through uriPathCache.
     */
    public static boolean isTmpUri(String uri) {
        return uri.startsWith(INTERNAL_TMP_PREFIX);
    }

    /**
     * Matches all four internal prefixes, including tmp, unlike isPersistentInternalUri and
     * isStorableInternalUri.
     */
    public static boolean isInternalUri(String uri) {
        return uri.startsWith(INTERNAL_CACHE_PREFIX)
                || uri.startsWith(INTERNAL_FILES_PREFIX)
                || uri.startsWith(INTERNAL_MASS_PREFIX)
                || uri.startsWith(INTERNAL_TMP_PREFIX);
    }

    /**
     * 判断给定的路径是否是外部存储路径
     */
    public static boolean isValidExternalUri(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            return false;
        }
        new StringBuilder().append("isValidExternalPath, uri: ").append(uri.toString());
        // The checks below run on a lowercase copy, so scheme and directory matches ignore case.
        String toPath = uri.toString().toLowerCase(Locale.ROOT);
        if (!toPath.startsWith("file://") && !toPath.startsWith("content://")) {
            return false;
        }
        // Any ".." in the uri is refused, so that a path cannot climb out of the directory it
        // names.
        if (toPath.contains("..")) {
            return false;
        }
        // Refuses uris that point into the host app's own private data directories, or through the
        // host's own file provider authority, because these are not external storage.
        if (toPath.contains("/data/data/" + HostUtil.getPackageName())
                || toPath.contains("/data/user/0/" + HostUtil.getPackageName())
                || toPath.contains("/data/user_de/0/" + HostUtil.getPackageName())
                || toPath.contains(HostUtil.getPackageName() + ".fileprovider")) {
            return false;
        }
        return true;
    }

    public static boolean isNetworkUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        uri = uri.trim();
        uri = uri.toLowerCase(Locale.ENGLISH);
        return isHttpUri(uri) || uri.startsWith("ftps://") || uri.startsWith("rtsp://");
    }

    public static boolean isHttpUri(String uri) {
        return uri.startsWith(HTTP_PREFIX) || uri.startsWith(HTTPS_PREFIX) || uri.startsWith(FTP_PREFIX);
    }

    /**
     * Same three prefixes as isStorableInternalUri; tmp is left out because its mapping lives only
     * in memory.
     */
    public static boolean isPersistentInternalUri(String uri) {
        return uri.startsWith(INTERNAL_CACHE_PREFIX) || uri.startsWith(INTERNAL_FILES_PREFIX) || uri.startsWith(INTERNAL_MASS_PREFIX);
    }

    /**
     * Returns a canonical file path for the uri, or null when there is no instance, the uri is a
     * network uri, the path fails validation or the prefix is unknown.
     */
    public static String resolveInstanceUri(FastSDKInstance instance, String uri) {
        if (instance == null) {
            // 无法解析
            return null;
        } else if (!isLocalPath(uri)) {
            return null;
        } else if (uri.startsWith("internal://")) {
            // The whole internal uri is validated before any prefix is cut off, so no branch below
            // sees an invalid path.
            if (!PathValidator.isValidPath(uri)) {
                new StringBuilder().append("uri is err : ").append(uri);
                return null;
            }
            if (uri.startsWith(INTERNAL_FILES_PREFIX)) {
                String relativePath = uri.substring(INTERNAL_FILES_PREFIX.length());
                String internalFilesPath = getCanonicalPathOrNull(instance.getNativeBridge().getStorageDir());
                return joinPath(internalFilesPath, relativePath);
            }
            if (uri.startsWith(INTERNAL_CACHE_PREFIX)) {
                String relativePath = uri.substring(INTERNAL_CACHE_PREFIX.length());
                String internalFilesPath = getCanonicalPathOrNull(instance.getNativeBridge().getCacheDir());
                return joinPath(internalFilesPath, relativePath);
            }
            if (uri.startsWith(INTERNAL_MASS_PREFIX)) {
                // Mass files live in the bridge's temp directory, which is used only while
                // external storage is mounted.
                return resolveMassPath(instance, uri);
            }
            if (uri.startsWith(INTERNAL_TMP_PREFIX)) {
                // Looks up the absolute path recorded when mapToTmpUri issued this uri; it gives
                // null after clearUriCache.
                return findPathByTmpUri(uri);
            }
        } else if (uri.startsWith("webapp://")) {
            String relativePath = uri.substring("webapp://".length());
            return instance.getNativeBridge().resolveAppPath(relativePath);
        } else {
            // Any local uri with no known scheme is taken as a path relative to the app package.
            return resolvePackagePath(instance, uri);
        }
        FastLogUtils.print2Ide(Log.ERROR, "uri error : " + uri);
        return null;
    }

    /**
     * Only FastSDKInstance can resolve uris; any other instance type gives null.
     */
    public static String resolveUri(QASDKInstance instance, String uri) {
        if (instance == null) {
            return null;
        } else if (instance instanceof FastSDKInstance) {
            return resolveInstanceUri((FastSDKInstance) instance, uri);
        } else {
            return null;
        }
    }

    public static String toInternalUri(FilePathResolver context, String absolutePath) {
        if (TextUtils.isEmpty(absolutePath)) {
            return null;
        }
        if (context == null) {
            return null;
        }
        // Both sides are canonicalized so that symlinks and "." segments do not hide a prefix
        // match.
        absolutePath = canonicalize(absolutePath);

        String internalCachePath = canonicalize(getCanonicalPathOrNull(context.getCacheDir()));
        // Each prefix ends with the separator, so the directory itself (with no relative part)
        // matches none of the first three branches.
        String internalCachePrefix = internalCachePath + File.separator;
        String internalFilesPrefix = canonicalize(getCanonicalPathOrNull(context.getStorageDir()))
                + File.separator;
        String toolkitFilesPrefix = canonicalize(getCanonicalPathOrNull(context.getFilesDir()))
                + File.separator;
        String massPrefix = "";
        // The mass prefix is set only when external storage is mounted and a temp dir exists;
        // otherwise it stays empty and its branch is skipped.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File tmpDir = context.getTempDir();
            if (tmpDir != null) {
                massPrefix = canonicalize(getCanonicalPathOrNull(tmpDir)) + File.separator;
            }
        }

        // The order matters when the directories nest: cache is checked before files, and files
        // before mass.
        if (absolutePath.startsWith(internalCachePrefix)) {
            return INTERNAL_CACHE_PREFIX
                    + absolutePath.substring(internalCachePrefix.length());
        } else if (absolutePath.startsWith(internalFilesPrefix)) {
            return INTERNAL_FILES_PREFIX
                    + absolutePath.substring(internalFilesPrefix.length());
        } else if (!massPrefix.isEmpty() && absolutePath.startsWith(massPrefix)) {
            return INTERNAL_MASS_PREFIX
                    + absolutePath.substring(massPrefix.length());
        } else if (absolutePath.startsWith(toolkitFilesPrefix)
                || (absolutePath + File.separator).equals(toolkitFilesPrefix)) {
            if (absolutePath.length() > toolkitFilesPrefix.length()) {
                // Paths under the toolkit files directory become package-relative paths, for
                // example "<files>/x/y" becomes "/x/y"; the directory itself gives "/".
                return File.separator + absolutePath.substring(toolkitFilesPrefix.length());
            } else {
                return File.separator;
            }
        } else {
            // Any other path gets a tmp uri, which resolves back only through uriPathCache.
            return mapToTmpUri(absolutePath);
        }
    }

    public static boolean isStorableInternalUri(String uri) {
        return uri.startsWith(INTERNAL_CACHE_PREFIX)
                || uri.startsWith(INTERNAL_FILES_PREFIX)
                || uri.startsWith(INTERNAL_MASS_PREFIX);
    }

    /**
     * Despite the name, this is true for an empty string or for a path that PathValidator accepts,
     * and false for null. joinPath and resolveMassPath depend on it.
     */
    public static boolean isBlankRelativePath(String relativePath) {
        return (relativePath != null)
                && (TextUtils.isEmpty(relativePath) || PathValidator.isValidPath(relativePath));
    }

    /**
     * After this, every tmp uri issued so far stops resolving, and mapToTmpUri issues a new uri
     * for the same path.
     */
    public static void clearUriCache() {
        uriPathCache.clear();
    }

    /**
     * Throws IOException when either path is null or the destination's parent directory cannot be
     * created. An existing destination is overwritten.
     */
    public static void copyFile(String sourcePath, String destinationPath) throws IOException {
        if (sourcePath == null || destinationPath == null) {
            throw new IOException("File path invalid.");
        }
        File destination = new File(destinationPath);
        if (!destination.getParentFile().exists()) {
            if (!destination.getParentFile().mkdirs()) {
                throw new IOException("Unable to create File directory");
            }
        }
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(sourcePath);
            output = new FileOutputStream(destinationPath);
            IoUtils2.copy(input, output);
        } finally {
            // Both streams are closed even when opening the output or copying fails.
            IoUtils3.closeQuietly(input);
            IoUtils3.closeQuietly(output);
        }
    }

    /**
     * Same as copyFile, but it returns without copying when the destination already exists.
     */
    public static void copyFileIfAbsent(String sourcePath, String destinationPath) throws IOException {
        if (sourcePath == null || destinationPath == null) {
            throw new IOException("File path invalid.");
        }
        File destination = new File(destinationPath);
        if (!destination.getParentFile().exists()) {
            if (!destination.getParentFile().mkdirs()) {
                throw new IOException("Unable to create File directory");
            }
        }
        // The existence check comes after the parent directories are created, so they are made
        // even when no copy follows.
        if (destination.exists()) {
            FastLogUtils.iF(LOG_TAG, "file already exists");
            return;
        }
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(sourcePath);
            output = new FileOutputStream(destinationPath);
            IoUtils2.copy(input, output);
        } finally {
            IoUtils3.closeQuietly(input);
            IoUtils3.closeQuietly(output);
        }
    }

    /**
     * Copies the uri's content to the external cache directory under its display name, or
     * "temp.rpk" when none is found, and returns the new path or null.
     */
    public static String copyUriToCache(Context context, Uri uri) {
        String externalCacheDir = context.getExternalCacheDir().getAbsolutePath();
        String fileName = null;
        // 根据URI获取文件名
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
                fileName = cursor.getString(columnIndex);
            }
        } catch (SecurityException e) {
            // A provider that refuses the query only loses the display name; the copy is still
            // tried with the fallback name.
            new StringBuilder().append("copyUriFileToCache err: ").append(e.getMessage());
        }
        if (fileName != null) {
            // keep only the last path segment so the name cannot leave the cache directory
            fileName = new File(fileName).getName();
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = "temp.rpk";
        }
        String path = externalCacheDir + File.separator + fileName;
        File file = new File(path);
        // Any older file with the same name is deleted first; when that fails, the method gives up
        // rather than appending to or mixing with it.
        if (file.exists()) {
            boolean result = file.delete();
            if (!result) {
                return null;
            }
        }
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            // When the resolver returns no stream, nothing is written, yet the path is still
            // returned.
            if (inputStream != null) {
                outputStream = new FileOutputStream(path);
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                // The loop stops on a read of 0 or -1.
                while ((byteCount = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, byteCount);
                }
            }
            return path;
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Only builds a File object with a 32-character dashless UUID name inside packagePath; nothing
     * is created on disk.
     */
    public static File createTempFile(String packagePath) {
        String fileName = UUID.randomUUID().toString().replace("-", "");
        File tempFile = new File(packagePath, fileName);
        return tempFile;
    }

    /**
     * Delegates to the security library's check; an encoding failure counts as invalid.
     */
    public static boolean isFilePathValid(String path) {
        try {
            return FileUtil.filePathIsValid(path);
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }

    /**
     * Reads the whole file as UTF-8 and returns an empty string on any IOException, so an
     * unreadable file looks like an empty one.
     */
    public static String readFileText(File file) {
        InputStream input = null;
        try {
            input = new FileInputStream(file);
            return IoUtils2.readString(input, StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            return "";
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns null unless the instance is a FastSDKInstance whose bridge reports a cache
     * directory.
     */
    public static String getCacheDirPath(QASDKInstance instance) {
        String cachePath = null;
        if (instance instanceof FastSDKInstance) {
            FilePathResolver bridge = ((FastSDKInstance) instance).getNativeBridge();
            File cacheDir = bridge != null ? bridge.getCacheDir() : null;
            if (cacheDir != null) {
                cachePath = canonicalize(cacheDir.getAbsolutePath());
            }
        }
        return cachePath;
    }


    /**
     * Returns null for a null file or when resolving the canonical path fails.
     */
    @Nullable
    public static String getCanonicalPathOrNull(File file) {
        if (file != null) {
            try {
                return file.getCanonicalPath();
            } catch (IOException e) {
            }
        }
        return null;
    }

    /**
     * Returns null when the canonical path cannot be resolved, so callers that concatenate with
     * the result can get the text "null".
     */
    public static String canonicalize(String path) {
        try {
            return new File(path).getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    public static String getPathFromDocument(Context context, final String authority, final Uri uri) {
        String filePath = null;
        // ExternalStorageProvider
        if ("com.android.externalstorage.documents".equals(authority)) {
            final String docId = DocumentsContract.getDocumentId(uri);
            // External storage document ids look like "primary:Download/a.rpk", which maps to
            // "<external storage>/Download/a.rpk"; volumes other than primary give null.
            final String[] split = docId.split(":");
            if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            final String id = DocumentsContract.getDocumentId(uri);
            try {
                // Numeric download ids are looked up under the public downloads table first, then
                // under my_downloads if that gave nothing.
                final Uri path = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                filePath = getDataPathFromProvider(context.getContentResolver(), path, null, null);
                if (TextUtils.isEmpty(filePath)) {
                    final Uri myPath = ContentUris.withAppendedId(Uri.parse("content://downloads/my_downloads"), Long.parseLong(id));
                    filePath = getDataPathFromProvider(context.getContentResolver(), myPath, null, null);
                }
            } catch (NumberFormatException e) {
                // Non-numeric ids of the form "raw:/storage/.../a.rpk" already carry the file path
                // after the colon.
                String[] split = id.split(":");
                if (split.length == 2 && "raw".equals(split[0])) {
                    filePath = split[1];
                }
            }
        } else if ("com.android.providers.media.documents".equals(authority)) {
            filePath = getPathFromMediaDocument(context, uri);
        } else {
            // For any other document provider, the uri path is returned unchanged, which may not
            // be a real file path.
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * Assumes a non-null uri; it chooses a strategy by authority and returns null only when every
     * lookup fails.
     */
    public static String getFilePathFromUri(Uri uri, Context context) {
        String authority = uri.getAuthority();
        new StringBuilder().append("uri authority=").append(authority);
        String filePath = null;
        if ("media".equals(authority)) {
            // Media store uris are resolved through their DATA column.
            filePath = getDataPathFromProvider(context.getContentResolver(), uri, null, null);
        } else if (SHARE_PROVIDER_AUTHORITIES.contains(authority)) {
            filePath = uri.getPath();
            File file = new File(filePath);
            // The path is used as given when that file exists; otherwise the leading "/root" is
            // dropped, for example "/root/sdcard/a" becomes "/sdcard/a".
            if (filePath.startsWith("/root/") && !file.exists()) {
                filePath = filePath.replaceFirst("/root", "");
            }
        } else if ("com.android.fileexplorer.myprovider".equals(authority)) {
            filePath = uri.getPath();
            File file = new File(filePath);
            // For this provider, a leading "/external_files" segment stands for the external
            // storage root whenever the path as given does not exist.
            if (filePath.startsWith("/external_files/") && !file.exists()) {
                filePath = filePath.replaceFirst("/external_files", Environment.getExternalStorageDirectory().getPath());
            }
        } else if ("com.tencent.mtt.fileprovider".equals(authority)) {
            filePath = uri.getPath();
            File file = new File(filePath);
            // The same rewrite as above: "/QQBrowser" is replaced by the external storage root
            // when the literal path does not exist.
            if (filePath.startsWith("/QQBrowser") && !file.exists()) {
                filePath = filePath.replaceFirst("/QQBrowser", Environment.getExternalStorageDirectory().getPath());
            }
        } else if ("cn.wps.moffice_eng.fileprovider".equals(authority)) {
            filePath = uri.getPath();
            File file = new File(filePath);
            // The same rewrite as above: "/external_storage_root" is replaced by the external
            // storage root.
            if (filePath.startsWith("/external_storage_root/") && !file.exists()) {
                filePath = filePath.replaceFirst("/external_storage_root", Environment.getExternalStorageDirectory().getPath());
            }
        } else if (DocumentsContract.isDocumentUri(context, uri)) {
            filePath = getPathFromDocument(context, authority, uri);
            if (filePath == null) {
                // When no path can be worked out, the content is copied into the cache so that the
                // caller still gets a real file.
                filePath = copyUriToCache(context, uri);
            }
        } else {
            filePath = uri.getPath();
        }
        new StringBuilder().append("filePath : ").append(filePath);
        return filePath;
    }

    /**
     * 根据URI从ContentProvider中获取文件路径
     */
    public static String getDataPathFromProvider(ContentResolver contentResolver, Uri uri, String selection, String[] selectionArgs) {
        String path = null;
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Files.FileColumns.DATA};
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                path = cursor.getString(columnIndex);
            }
        } catch (IllegalArgumentException | SecurityException e) {
            new StringBuilder().append("getFilePathFromProvider err").append(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Hex SHA-256 of the file's bytes, or an empty string when reading fails or the algorithm is
     * unavailable.
     */
    public static String sha256Of(File file) {
        String hash = "";
        try {
            hash = computeDigest(file, "SHA-256");
        } catch (Exception e) {
            // nothing to do
        }
        return hash;
    }

    public static String formatFileSize(File file) {
        if (file == null) {
            return "";
        }
        // For example 1536 bytes gives log(1536)/log(1024), which is about 1.06 and truncates to
        // 1, then floor(1536/1024) = 1, so the result is "1KB".
        double fileSize = (double) file.length();
        // an empty file has no logarithm, so it is shown in the smallest unit
        int size = fileSize > 0 ? (int) (Math.log(fileSize) / Math.log(BUFFER_SIZE)) : 0;
        int dividend = (int) Math.floor(fileSize / Math.pow(BUFFER_SIZE, size));
        // The returned string is the whole units only; any fraction is dropped by the floor.
        if (size >= SIZE_UNITS.length) {
            return "";
        }
        return dividend + SIZE_UNITS[size];
    }

    /**
     * A read error is swallowed and gives an empty string, while an unknown algorithm name is
     * thrown to the caller.
     */
    public static String computeDigest(File file, String digestAlgorithm) throws Exception {
        String digest = "";
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buf = new byte[1024];
            int len = 0;
            MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
            // The loop stops on a read of 0 or -1.
            while ((len = in.read(buf)) > 0) {
                md.update(buf, 0, len);
            }
            byte[] digestByte = md.digest();
            digest = bytesToHex(digestByte);
        } catch (IOException e) {
            // nothing to do
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // nothing to do
            }

        }
        return digest;
    }

    /**
     * Joins the directory and the relative path and canonicalizes the result; a relative path that
     * is null or rejected by PathValidator gives null.
     */
    public static String joinPath(String fileDirPath, String relativePath) {
        if (isBlankRelativePath(relativePath)) {
            return canonicalize(fileDirPath + File.separator + relativePath);
        } else {
            return null;
        }
    }

    /**
     * The same absolute path always gets back the uri issued first, until the cache is cleared.
     */
    public static String mapToTmpUri(String absolutePath) {
        if (absolutePath == null) {
            return null;
        }
        if (uriPathCache.containsKey(absolutePath)) {
            return uriPathCache.get(absolutePath);
        } else {
            String suffix = absolutePath.substring(absolutePath.lastIndexOf(File.separatorChar));

            String uri = INTERNAL_TMP_PREFIX + UUID.randomUUID().toString() + suffix;
            uriPathCache.put(absolutePath, uri);
            return uri;
        }
    }

    public static String resolveMassPath(FastSDKInstance instance, String uri) {
        String relativePath = uri.substring(INTERNAL_MASS_PREFIX.length());
        if (isBlankRelativePath(relativePath)) {
            StringBuilder internalFilesPath = new StringBuilder();
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File tmpDir = instance.getNativeBridge().getTempDir();
                if (tmpDir != null) {
                    internalFilesPath.append(tmpDir.getAbsoluteFile());
                }
            }
            if (internalFilesPath.length() == 0) {
                return null;
            }
            return canonicalize(internalFilesPath.append(File.separator).append(relativePath).toString());
        } else {
            return null;
        }
    }

    /**
     * Each byte is taken as unsigned and appended with Integer.toHexString, so 0x0F adds "f" and
     * 0xAB adds "ab".
     */
    public static String bytesToHex(byte[] hash) {
        StringBuilder hexString = new StringBuilder();
        for (byte b : hash) {
            hexString.append(Integer.toHexString(0xFF & b));
        }
        return hexString.toString();
    }

    @SuppressLint("Range")
    public static Uri getMediaUriForPath(Context context, String path, Uri defaultUri) {
        if (TextUtils.isEmpty(path)) {
            return defaultUri;
        }

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "= ?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The row id is appended to the images collection uri, giving "<images uri>/<id>".
                return Uri.withAppendedPath(uri, String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))));
            }
        } catch (Exception ignored) {
        } finally {
            IoUtils3.closeQuietly(cursor);
        }

        // Query failures are ignored, so the insert is tried even when the lookup threw.
        Uri finalUri = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            finalUri = context.getContentResolver().insert(uri, values);
        } catch (Exception ignored) {
        }

        if (finalUri != null) {
            return finalUri;
        } else {
            return defaultUri;
        }
    }

    /**
     * Resolves a package-relative uri to a file path, and returns null for card instances,
     * inaccessible subpackages or paths outside the app root.
     */
    public static String resolvePackagePath(FastSDKInstance instance, String uri) {
        // Fast games ask the installed provider first, and only a null answer falls through to the
        // normal checks.
        if (instance.isFastGame() && packagePathProvider != null) {
            String path = packagePathProvider.transform(uri);
            if (path != null) {
                // get pacakge path from gameruntime
                return path;
            }
        }
        Object cardFlag = instance.getCardCreateFlag();
        // 是否卡片模式
        if (Boolean.TRUE.equals(cardFlag)) {
            FastLogUtils.print2Ide(Log.ERROR, "card mode cannot use pacakge releative file Path. Path : " + uri);
            return null;
        }
        String path =  instance.getNativeBridge().resolvePagePath(uri);
        // Web apps skip the subpackage access check; other apps must pass it.
        if (TextUtils.equals(instance.getAppType(), WEBAPP_TYPE) || SubPackageChecker.isAccessible(path, instance)) {
            // Only paths strictly below the app root pass: the root itself is rejected, and so is
            // any path that climbs out of it.
            if (path.startsWith(instance.getNativeBridge().resolvePagePath("/") + File.separator)) {
                return path;
            } else {
                FastLogUtils.print2Ide(Log.ERROR, "uri authorize fail! uri : " + uri);
                return null;
            }
        } else {
            return null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String getPathFromMediaDocument(Context context, Uri uri) {
        // Media document ids look like "image:42", giving the collection by type and the row id
        // for the "_id=?" query; other types give null.
        final String docId = DocumentsContract.getDocumentId(uri);
        final String[] split = docId.split(":");
        if (split.length == 2) {
            final String type = split[0];
            Uri contentUri = null;
            if ("image".equals(type)) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(type)) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(type)) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                return null;
            }
            String selection = "_id=?";
            String[] selectionArgs = new String[]{split[1]};
            return getDataPathFromProvider(context.getContentResolver(), contentUri, selection, selectionArgs);
        } else {
            new StringBuilder().append("getPathFromMediaProvider err : ").append(uri);
        }
        return null;
    }

    /**
     * A linear scan over the cache, because the map is keyed by path and not by uri; it gives null
     * for a uri that is unknown or was cleared.
     */
    public static String findPathByTmpUri(String tmpUri) {
        for (Map.Entry<String, String> entry : uriPathCache.entrySet()) {
            if (tmpUri.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * The games' per-user data dir: a game run under a name keeps its data in
     * "games/<name>.<appid>" of the default dir (GameLauncher2.getDataPath). Each game's data dir
     * is zipped next to it for a sync (QGSyncService), so this is also where the zips lie.
     */
    public static File getUserDataDir(Context context) {
        return new File(getDefaultDataDir(context), "games");
    }

    /**
     * The games' default data dir, where a game keeps "<appid>": the user dir that the host gives
     * the game runtime (the engine dir of the external files, GameLauncher.buildRuntimeOptions),
     * else the runtime's own default ("user" in the files dir).
     */
    public static File getDefaultDataDir(Context context) {
        // The engine directory is preferred; "user" in the files dir is used only when it is
        // unavailable.
        File engineDir = FastappDirUtils.getExternalFilesEngineDir(context, "", false);
        return engineDir != null ? engineDir : new File(context.getFilesDir(), "user");
    }

    /**
     * The games' local storage dir, where a game keeps its databases ("games" in the app's data
     * dir, the runtime's local path that GameLauncher2.getDatabasePath builds on).
     */
    public static File getGameFilesDir(Context context) {
        return new File(context.getFilesDir().getParentFile(), "games");
    }

    /**
     * Null-tolerant existence check.
     */
    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /**
     * Where the game sync (SyncClient) puts the files it receives: the games' own files dir, which the sync
     * service (QGSyncService) sends them from.
     */
    public static File getSyncDir(Context context) {
        // The same directory as getGameFilesDir, so moving that directory moves the sync target
        // too.
        return getGameFilesDir(context);
    }

    /**
     * The previous copies of the synced files, kept beside the games' files dir.
     */
    public static File getBackupDir(Context context) {
        return new File(context.getFilesDir().getParentFile(), "games_backup");
    }

    /**
     * Where the game sync unpacks the games' user data dirs: the user data dir the sync service zips them from.
     */
    public static File getDataDir(Context context) {
        // The same directory as getUserDataDir.
        return getUserDataDir(context);
    }

    /**
     * The previous copies of the synced user data dirs, kept beside the user data dir.
     */
    public static File getBackupDataDir(Context context) {
        // Sits inside the default data dir, next to "games", not next to the files dir like
        // getBackupDir.
        return new File(getDefaultDataDir(context), "games_backup");
    }

    /**
     * Deletes a file, or a directory with everything in it; true when nothing is left at the path.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // Children are removed first because a directory can only be deleted once it is empty; a
        // child that fails to delete makes the final delete fail.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * Moves a file or directory to the target path (creating the target's parent dirs); false when the source is
     * missing or the move fails.
     */
    public static boolean renameFile(File source, File target) {
        if (source == null || target == null || !source.exists()) {
            return false;
        }
        File parent = target.getParentFile();
        // An existing parent is reused; only a missing parent that cannot be created stops the
        // move.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // renameTo may fail, for example across file systems, and the result is returned as is.
        return source.renameTo(target);
    }

    /**
     * Makes sure the file exists (an empty one, with its parent dirs), so that it can be opened for appending.
     */
    public static boolean ensureFile(File file) {
        // An existing path counts as success even if it is a directory.
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            FastLogUtils.eF(LOG_TAG, "ensureFile failed");
            return false;
        }
    }
}
