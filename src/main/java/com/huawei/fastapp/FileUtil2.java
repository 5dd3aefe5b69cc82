/*
 * Static file helpers: quiet close and flush that log an IOException instead of throwing,
 * recursive delete, package source lookup, name and extension parsing, hashing a file's bytes,
 * reading a whole file into memory, and zipping a file or directory tree. zipFile builds a chain
 * of output streams and hands the ZipOutputStream to zipRecursive, which walks directories
 * depth-first and writes one entry for each regular file. The reading, hashing and zipping methods
 * catch the exceptions they list, log them and return null or whatever they produced. Their
 * finally blocks close each stream through closeQuietly, starting with the outermost wrapper.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.huawei.secure.android.common.util.SafeString;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Declared abstract and holds only static members, so it is used without creating instances.
 */
public abstract class FileUtil2 {

    public static final String TAG = "FileUtil";

    /**
     * One mebibyte, used as the read buffer in readFileBytes and as the buffer size of the zip
     * streams.
     */
    public static final int BUFFER_SIZE = 1024 * 1024;

    /**
     * A null argument is ignored, and an IOException is logged rather than rethrown; other
     * exceptions still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            AppLogger.errorWithCause(TAG, "Closeable exception", e);
        }
    }

    public static void flushQuietly(Flushable flushable) {
        try {
            if (flushable != null) {
                flushable.flush();
            }
        } catch (IOException e) {
            AppLogger.errorWithCause(TAG, "Flushable exception", e);
        }
    }

    /**
     * deleteRecursively
     *
     * @param fileOrDirectory file path or Directory path
     * @return delete result
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        // A null or missing path counts as already deleted and returns true.
        if (fileOrDirectory == null || !fileOrDirectory.exists()) {
            return true;
        }

        if (fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        }

        // The children's results are ignored; the returned value reflects only whether the
        // directory itself was removed, and File.delete fails on a directory that is still not
        // empty.
        File[] childFiles = fileOrDirectory.listFiles();
        if (childFiles != null && childFiles.length > 0) {
            for (File child : childFiles) {
                FileUtil2.deleteRecursively(child);
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * Get the source directory of an installed package.
     *
     * @param packageName package name
     * @param context context
     * @return source directory of the package, or null
     */
    public static String getPackageSourceDir(String packageName, Context context) {
        // Returns null when the package info, its application info or its sourceDir is missing, or
        // when sourceDir is empty.
        PackageInfo packageInfo = PackageUtils2.getPackageInfo(packageName, context);
        String result = null;
        if (packageInfo != null && packageInfo.applicationInfo != null &&
            packageInfo.applicationInfo.sourceDir != null &&
            !"".equals(packageInfo.applicationInfo.sourceDir)) {
            result = packageInfo.applicationInfo.sourceDir;
        }
        return result;
    }

    public static String getFileExtension(String file) {
        if (file == null) {
            return "";
        }
        // "a/b.tar.gz" gives "gz", "name." gives "", and a name with no dot gives null, whereas a
        // null input gives "". A dot in a directory part also counts: "dir.v2/file" gives
        // "v2/file".
        int dotPos = file.lastIndexOf(".");
        String result = null;
        if (dotPos >= 0) {
            result = SafeString.substring(file, dotPos + 1, file.length());
        }
        return result;
    }

    /**
     * Hash obtain the file data.
     *
     * @param filePath file path
     * @param type     hash algorithm
     * @return encoded digest, or null
     */
    public static String getFileHash(String filePath, String type) {
        MessageDigest digest;
        InputStream input = null;
        InputStream inputBuff = null;
        try {
            // type is a MessageDigest algorithm name such as "SHA-256"; an unknown name throws
            // NoSuchAlgorithmException, which is logged and leads to null.
            digest = MessageDigest.getInstance(type);
            input = new FileInputStream(filePath);
            inputBuff = new BufferedInputStream(input);
            // The file is read in 128 KiB chunks.
            byte[] data = new byte[131072];
            long totalBytesRead = 0L;
            int bytesRead;
            while ((bytesRead = inputBuff.read(data)) != -1) {
                digest.update(data, 0, bytesRead);
                totalBytesRead += bytesRead;
            }
            // An empty file returns null rather than the digest of empty input; otherwise the
            // digest bytes are encoded by HexEncoder.
            return totalBytesRead > 0L
                ? HexEncoder.encode(digest.digest())
                : null;
        } catch (NoSuchAlgorithmException e) {
            AppLogger.errorWithCause(TAG, "getFileHashData NoSuchAlgorithmException", e);
        } catch (FileNotFoundException e) {
            AppLogger.error(TAG, "getFileHashData FileNotFoundException");
        } catch (IOException e) {
            AppLogger.errorWithCause(TAG, "getFileHashData IOException", e);
        } catch (IllegalArgumentException e) {
            AppLogger.errorWithCause(TAG, "getFileHashData IllegalArgumentException", e);
        } catch (IndexOutOfBoundsException e) {
            AppLogger.errorWithCause(TAG, "getFileHashData IndexOutOfBoundsException", e);
        }
        finally {
            closeQuietly(inputBuff);
            closeQuietly(input);
        }
        return null;
    }

    /**
     * getFileName
     *
     * @param file
     * @return String
     */
    public static String getFileName(String file) {
        if (file == null) {
            return "";
        }
        // "/data/app/x.rpk" gives "x.rpk"; a path with no separator is returned unchanged, and
        // null gives "".
        int filePos = file.lastIndexOf(File.separator);
        if (filePos >= 0) {
            file = SafeString.substring(file, filePos + 1, file.length());
        }
        return file;
    }

    /**
     * fileExists
     *
     * @param file
     * @return boolean
     */
    public static boolean fileExists(String file) {
        return file != null && new File(file).exists();
    }

    public static byte[] readFileBytes(File file) {
        FileInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        byte[] body = null;
        try {
            // The whole file is held in memory. A null file makes the FileInputStream constructor
            // throw NullPointerException, which is caught and logged.
            inputStream = new FileInputStream(file);
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            // body is assigned only after a full read, so any failure leaves the result null.
            body = outputStream.toByteArray();
        } catch (NullPointerException ex) {
            AppLogger.warn(TAG, "readFile, NullPointerException:" + ex.toString());
        } catch (FileNotFoundException e) {
            AppLogger.warn(TAG, "readFile, FileNotFoundException:" + e.toString());
        } catch (IOException e) {
            AppLogger.warn(TAG, "readFile, IOException:" + e.toString());
        } catch (Exception e) {
            AppLogger.warn(TAG, "readFile, Exception:" + e.toString());
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
        return body;
    }

    public static File zipFile(String srcPath, String dstPath) {
        // A null or empty path on either side returns null before anything on disk is touched.
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(dstPath)) {
            return null;
        }
        File srcFile = null;
        File zipFile = null;
        FileOutputStream zipOutStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        ZipOutputStream zipOutputStream = null;
        try {
            srcFile = new File(srcPath);
            zipFile = new File(dstPath);

            // An existing destination is removed first, even if it is a directory, through
            // deleteRecursively.
            if (zipFile.exists()) {
                deleteRecursively(zipFile);
            }
            zipOutStream = new FileOutputStream(zipFile);
            bufferedOutputStream = new BufferedOutputStream(zipOutStream, BUFFER_SIZE);
            zipOutputStream = new ZipOutputStream(bufferedOutputStream);
            // zipRecursive catches its own per-file errors, so only a failure to open the
            // destination reaches the catch below. zipFile is returned whenever both paths are
            // non-empty, even if the archive was not written.
            zipRecursive(srcFile, zipOutputStream);
        } catch (FileNotFoundException e) {
            AppLogger.error(TAG, "getZipFile, FileNotFoundException");
        } finally {
            // Closing the ZipOutputStream first finishes the archive before the streams beneath it
            // are closed.
            closeQuietly(zipOutputStream);
            closeQuietly(bufferedOutputStream);
            closeQuietly(zipOutStream);
        }
        return zipFile;
    }

    /**
     * Entries use only each file's base name, so the tree is flattened and empty directories add
     * nothing. Two files with the same name in different folders make putNextEntry throw a
     * ZipException, an IOException, which is logged, and that second file is skipped.
     */
    public static void zipRecursive(File file, ZipOutputStream zipOutputStream) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    // Children whose names end in ".zip" are skipped at every level. A destination
                    // ending in ".zip" inside the source tree is therefore not added to itself.
                    // The top-level file passed in is not filtered.
                    if (child.exists() && !child.getName().endsWith(".zip")) {
                        zipRecursive(child, zipOutputStream);
                    }
                }
            }
        } else {
            InputStream inputStream = null;
            FileInputStream fileInputStream = null;
            try {
                ZipEntry zipEntry;
                byte[] buf = new byte[1024 * 1024];
                int length;
                fileInputStream = new FileInputStream(file);
                inputStream = new BufferedInputStream(fileInputStream, BUFFER_SIZE);
                zipEntry = new ZipEntry(file.getName());
                zipOutputStream.putNextEntry(zipEntry);
                while ((length = inputStream.read(buf)) != -1) {
                    zipOutputStream.write(buf, 0, length);
                }
                zipOutputStream.flush();
                zipOutputStream.closeEntry();
            } catch (IOException e) {
                AppLogger.warn(TAG, "zipFile, Exception:" + e.toString());
            } catch (Exception e) {
                AppLogger.warn(TAG, "zipFile, Exception:" + e.toString());
            } finally {
                closeQuietly(inputStream);
                closeQuietly(fileInputStream);
            }
        }
    }
}
