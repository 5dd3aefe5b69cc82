/*
 * Extracts a zip archive into a directory that is emptied first. The archive can come from app
 * assets, a file: URI or a content URI, and extraction checks each entry's path, the number of
 * entries and the total bytes written. doUnzip opens the stream and prepares the output root, then
 * passes the ZipInputStream to unzip. unzip walks the entries in order, resolves each name through
 * sanitzeFileName, creates files or folders with createFileIfNeed and copies bytes through one
 * buffer. Failures while opening return null; failures while extracting are only logged, and the
 * root is still returned, possibly holding a partial tree.
 */
package com.huawei.appgallery.agreementimpl.oobe.helper;

import android.content.Context;
import android.net.Uri;

import com.huawei.appgallery.agreement.AgreementLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtils {
    /**
     * Upper bound on the bytes extracted across all entries of one archive: 209715200 = 200 × 1024
     * × 1024. unzip throws once the running total exceeds it.
     */
    public static final int TOOBIG = 209715200;
    /**
     * Maximum number of entries processed. The entry that pushes the count to 8193 makes unzip
     * throw after that entry has been written.
     */
    public static final int TOOMANY = 8192;
    /**
     * Chunk size for each read from the zip stream and for the output buffer. It must not exceed
     * the length of the read array in unzip, which is also 4096.
     */
    public static final int BUFFER = 4096;
    public static final String TAG = "UnzipsUtils";

    /**
     * Closes the given stream, ignoring null and logging an IOException instead of rethrowing it.
     * This lets it sit in finally blocks without hiding the error that got there.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                AgreementLog.LOG.e(TAG, "An exception occurred while closing the 'Closeable' object.");
            }
        }
    }

    /**
     * Creates a missing file or a single directory, making any missing parent directories first.
     * Does nothing when the path already exists, whatever its type. Throws IOException when a
     * parent, the directory or the file cannot be created.
     */
    public static void createFileIfNeed(File file, boolean isDir) throws IOException {
        if (!file.exists()) {
            File parentDir = file.getParentFile();
            // Parents are made here because entries can be written with no directory entry before
            // them, and because doUnzip may have deleted the root.
            if (!parentDir.exists() && !parentDir.mkdirs()) {
                throw new IOException("create dir failed.");
            }
            if (isDir) {
                if (!file.mkdir()) {
                    throw new IOException("create dir failed.");
                }
            } else {
                if (!file.createNewFile()) {
                    throw new IOException("create file failed.");
                } else {
                    AgreementLog.LOG.d(TAG, "Other cases.");
                }
            }
        }
    }

    /**
     * Removes a file, or a directory tree depth-first. Children are deleted before the directory
     * itself, since File.delete only removes empty directories. Errors are logged, not thrown, so
     * a partly deleted tree can remain.
     */
    public static void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                if (!file.delete()) {
                    AgreementLog.LOG.e(TAG, "delete file error");
                }
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles returns null on an I/O error, and the directory is then left
                // untouched.
                if (files == null) {
                    return;
                }
                for (File inFile : files) {
                    deleteFile(inFile);
                }
                if (!file.delete()) {
                    AgreementLog.LOG.e(TAG, "delete file dir error");
                }
            } else {
                AgreementLog.LOG.d(TAG, "Other cases.");
            }
        }

    }

    /**
     * Same as the four-argument form with forceAssetDir false, so the source is chosen from the
     * prefix of the name.
     */
    public static File doUnzip(String zipFileName, String unzipRoot, Context context) {
        return doUnzip(zipFileName, unzipRoot, context, false);
    }

    /**
     * Returns the output directory, or null if the source cannot be opened or the directory cannot
     * be created. Sources are checked in order: assets when the name starts with "rpks/" or
     * forceAssetDir is set, a local file when it starts with "file:", otherwise a content URI read
     * through the ContentResolver.
     */
    public static File doUnzip(String zipFileName, String unzipRoot, Context context, boolean forceAssetDir) {
        InputStream inputStream = null;
        ZipInputStream zippedInputStream = null;
        File outDir = null;
        try {
            if (zipFileName.startsWith("rpks/") || forceAssetDir) {
                inputStream = context.getAssets().open(zipFileName);
            } else if (zipFileName.startsWith("file:")) {
                File file = new File(Uri.parse(zipFileName).getPath());
                inputStream = new FileInputStream(file);
            } else {
                inputStream = context.getContentResolver().openInputStream(Uri.parse(zipFileName));
            }
            // ContentResolver.openInputStream can return null, which is handled like an open
            // failure.
            if (inputStream == null) {
                return null;
            }
            zippedInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "open file input stream failed.");
            return null;
        }
        outDir = new File(unzipRoot);
        // An existing root is deleted recursively, including the directory itself. unzip then
        // relies on createFileIfNeed to recreate the parent directories as entries are written.
        if (outDir.exists()) {
            deleteFile(outDir);
        } else {
            // On this early return the zip stream is closed here, since the finally block below is
            // never reached.
            if (!outDir.mkdirs()) {
                closeQuietly(zippedInputStream);
                return null;
            }
        }
        // Extraction errors, including the size, count and path checks, are only logged. The
        // caller still receives outDir and cannot tell a full extraction from a partial one.
        try {
            unzip(zippedInputStream, unzipRoot);
        } catch (IOException e) {
            AgreementLog.LOG.w(TAG, "unzip failed.");
        } finally {
            closeQuietly(zippedInputStream);
        }


        return outDir;
    }

    /**
     * Resolves an entry name against the target directory and returns the canonical path, throwing
     * IOException when the path lands outside that directory. For target /data/out, "a/b.txt"
     * gives /data/out/a/b.txt. "../x" becomes /data/x, which fails both checks and throws.
     */
    public static String sanitzeFileName(String escapedFilename, String targetDirectory) throws IOException {
        File file;
        String canonicalDirPath;
        String canonicalDestPath;

        file = new File(targetDirectory, escapedFilename);
        canonicalDirPath = new File(targetDirectory).getCanonicalPath();
        canonicalDestPath = file.getCanonicalPath();
        // compare against the directory plus separator so sibling directories sharing the prefix are rejected
        String dirPrefix = canonicalDirPath.endsWith(File.separator)
                ? canonicalDirPath
                : canonicalDirPath + File.separator;
        // The equals branch accepts a name that resolves to the target directory itself, such as
        // ".".
        if (!canonicalDestPath.equals(canonicalDirPath) && !canonicalDestPath.startsWith(dirPrefix)) {
            throw new IOException("file path invalid.");
        }
        return canonicalDestPath;
    }

    /**
     * Walks the entries of an open stream and writes each one under outFileDir; the caller owns
     * the stream and closes it. Each name is checked before anything is created for it.
     * totalFileSize is never reset, so the size limit applies to the sum over all entries, not to
     * each file.
     */
    public static void unzip(ZipInputStream is, String outFileDir) throws IOException {
        int count = 0;
        int current;

        try {
            byte[] data = new byte[4096];
            int totalFileSize = 0;
            String canonicalPath = null;
            ZipEntry entry;
            while (true) {
                entry = is.getNextEntry();
                if (entry == null) {
                    return;
                }
                canonicalPath = sanitzeFileName(entry.getName(), outFileDir);
                if (canonicalPath != null) {
                    File enFile = new File(canonicalPath);
                    // Directory entries only create the folder; no bytes are copied for them.
                    if (entry.isDirectory()) {
                        createFileIfNeed(enFile, true);
                    } else {
                        createFileIfNeed(enFile, false);
                        BufferedOutputStream fileStream = null;
                        try {
                            fileStream = new BufferedOutputStream(new FileOutputStream(canonicalPath), BUFFER);
                            do {
                                // Reading throws as soon as the running total passes TOOBIG.
                                if ((current = is.read(data, 0, BUFFER)) != -1) {
                                    // Example: with two 100 MiB entries the total reaches exactly
                                    // TOOBIG, which is allowed. The first bytes read from a third
                                    // entry push it over and throw.
                                    totalFileSize += current;
                                    if (totalFileSize > TOOBIG) {
                                        throw new IOException("File being unzipped is too big.");
                                    }
                                    fileStream.write(data, 0, current);
                                } else {
                                    // -1 ends the current entry, not the archive. The buffered
                                    // bytes are flushed before finally closes the file.
                                    fileStream.flush();
                                    break;
                                }
                            } while (true);
                        } finally {
                            closeQuietly(fileStream);
                        }
                    }
                    // Discards whatever is left of the entry.
                    is.closeEntry();
                    // The count is checked after the entry is handled, so entry number TOOMANY + 1
                    // is already on disk when this throws.
                    if (++count > TOOMANY) {
                        throw new IOException("Too many files to unzip.");
                    } else if (totalFileSize > TOOBIG) {
                        throw new IOException("File being unzipped is too big.");
                    }
                } else {
                    throw new IOException("File name invalid.");
                }
            }
        } catch (Throwable throwable) {
            throw throwable;
        }
    }
}
