package com.huawei.qgbase.util;

import android.text.TextUtils;

import com.huawei.qgbase.log.QGLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

/**
 * unzip
 */
public class UnzipUtils {
    private static final String TAG = "UnzipsUtils";

    private static final int BUFFER = 4096;

    /**
     * Entry cap. Directories count toward it too.
     */
    private static final int TOO_MANY = 8192;

    /**
     * 200 MiB = 209,715,200 bytes, summed over all entries.
     */
    private static final int TOO_BIG = 200 * 1024 * 1024;

    /**
     * delete file recursively
     *
     * @param file file
     * @return false if a directory could not be listed, true otherwise
     */
    public static boolean deleteFile(File file) {
        // Returns false only when this directory cannot be listed. Results of nested calls and of
        // delete() are logged or dropped, so true does not mean everything was removed.
        if (file.exists()) {
            if (file.isFile()) {
                boolean ret = file.delete();
                if (!ret) {
                    QGLog.e(TAG, "delete file error");
                }
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null) {
                    return false;
                }
                for (File f : files) {
                    deleteFile(f);
                }
                boolean ret = file.delete();
                if (!ret) {
                    QGLog.e(TAG, "delete file dir error");
                }
            } else {
                QGLog.d(TAG, "Other cases.");
            }
        }
        return true;
    }

    /**
     * unzip zip to dest folder
     *
     * @param zip file path
     * @param dest folder path
     * @return dest folder if success or null if fail
     */
    public static File doUnzip(String zip, String dest) {
        if (zip == null || TextUtils.isEmpty(dest)) {
            return null;
        }
        return doUnzip(new File(zip), dest);
    }

    private static String formalizeFileName(String fileName, String dest) throws IOException {
        // Canonical paths resolve '..' and symbolic links, so an entry such as ../x is checked
        // where it would really land.
        String nameExpected = new File(dest, fileName).getCanonicalPath();
        String destPath = new File(dest).getCanonicalPath();
        // the entry must stay inside dest, not in a sibling folder sharing its prefix
        if (!nameExpected.equals(destPath) && !nameExpected.startsWith(destPath + File.separator)) {
            throw new IOException("file path invalid.");
        }
        return nameExpected;
    }

    private static void unzip(ZipInputStream zipInputStream, String dest) throws IOException {
        File file;

        // Total unzipped size is capped at 200MB. Modify this parameter if necessary.
        String filename;
        ZipEntry zipEntry;
        byte[] buf = new byte[BUFFER];
        int zipTotalFileSize = 0;
        int zipTotalFileCount = 0;
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            filename = zipEntry.getName();
            // Every entry name is checked before anything is created for it.
            filename = formalizeFileName(filename, dest);
            file = new File(filename);
            if (zipEntry.isDirectory()) {
                com.huawei.appgallery.agreementimpl.oobe.helper.UnzipUtils.createFileIfNeed(file, true);
            } else {
                com.huawei.appgallery.agreementimpl.oobe.helper.UnzipUtils.createFileIfNeed(file, false);
                int readlen;
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(filename), BUFFER);
                    // Reading stops once the running total passes TOO_BIG, and the size check
                    // below then fails the unzip.
                    while ((zipTotalFileSize <= TOO_BIG) && (readlen = zipInputStream.read(buf, 0,
                        BUFFER)) != -1) {
                        bos.write(buf, 0, readlen);
                        zipTotalFileSize += readlen;
                    }
                    bos.flush();
                } finally {
                    IOUtils.closeQuietly(bos);
                }
            }
            zipInputStream.closeEntry();
            zipTotalFileCount++;
            // Counting happens after each entry, so the 8193rd entry is already extracted when
            // this throws.
            if (zipTotalFileCount > TOO_MANY) {
                throw new IOException("Too many files to unzip.");
            }
            if (zipTotalFileSize > TOO_BIG) {
                throw new IOException("File being unzipped is too big.");
            }
        }
        QGLog.i(TAG, "end unzip");
    }

    /**
     * unzip zipFile to dest folder
     *
     * @param zipFile zip file
     * @param dest folder path
     * @return dest folder if success or null if fail
     */
    public static File doUnzip(File zipFile, String dest) {
        if (zipFile == null || TextUtils.isEmpty(dest)) {
            return null;
        }
        FileInputStream zipFis;
        ZipInputStream zis;

        try {
            // The stream is opened before dest is created, so an unreadable zip leaves no empty
            // folder behind.
            zipFis = new FileInputStream(zipFile);
            zis = new ZipInputStream(zipFis);
        } catch (Exception e) {
            QGLog.e(TAG, "open file input stream failed.");
            return null;
        }

        File destFile = new File(dest);
        if (!destFile.exists()) {
            QGLog.i(TAG, "unzippedFile not exists");
            if (!destFile.mkdirs()) {
                QGLog.w(TAG, "unzippedFile mkdir failed.");
                // Closing the ZipInputStream also closes zipFis.
                IOUtils.closeQuietly(zis);
                return null;
            }
        }
        try {
            // Entries extracted before an IOException stay in dest.
            unzip(zis, dest);
        } catch (IOException e) {
            QGLog.e(TAG, "unzip failed.");
            return null;
        } finally {
            IOUtils.closeQuietly(zis);
            IOUtils.closeQuietly(zipFis);
        }
        return destFile;
    }
}
