/*
 * Packs log backups into zip archives and removes files or directory trees. createZipFile removes
 * any existing target and opens a zip stream over it. It then hands the source to zipFile, which
 * walks directories recursively and stores each regular file as one entry. close and deleteFile
 * are shared helpers, and close logs an IOException instead of throwing it. Output is built as the
 * zip stream over a 1 MiB buffered stream over the file stream, and it is closed in that order.
 */
package com.huawei.qgbase.log.util;

import android.text.TextUtils;

import com.huawei.qgbase.log.QGLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * log file util
 * */
public abstract class LogFileUtil {
    /**
     * log TAG
     * */
    public static final String TAG = "LogFileUtil";
    
    /**
     * read and write buffer size<br>
     * 1024 * 1024 = 1M
     * */
    public static final int BUFFER_SIZE = 1024 * 1024;
    
    /**
     * 关闭资源
     * 
     * @param closeable Closeable
     *            需要关闭的资源
     * */
    public static void close(final Closeable closeable) {
        try {
            if (null != closeable) {
                closeable.close();
            }
        } catch (IOException ex) {
            QGLog.e(TAG, "Closeable exception", ex);
        }
    }
    
    /**
     * create zip file from the source file or directory
     * 
     * @param srcFile String
     *            src file
     * @param zipFile String
     *            zip file
     * @return File 创建好的ZIP文件
     * */
    public static File createZipFile(final String srcFile, final String zipFile) {
        // A null or empty path on either side returns null before any file is touched.
        if (TextUtils.isEmpty(srcFile) || TextUtils.isEmpty(zipFile)) {
            return null;
        }
        File src = null;
        File zipFileF = null;
        
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        ZipOutputStream zipOutputStream = null;
        try {
            src = new File(srcFile);
            
            // 创建压缩文件
            zipFileF = new File(zipFile);
            // If the target path is a directory, deleteFile removes it together with everything
            // inside it.
            if (zipFileF.exists()) {
                deleteFile(zipFileF);
            }
            fileOutputStream = new FileOutputStream(zipFileF);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream, BUFFER_SIZE);
            zipOutputStream = new ZipOutputStream(bufferedOutputStream);
            
            // 循环对文件/目录进行压缩
            zipFile(src, zipOutputStream);
            // The archive is returned even if some entries failed, because zipFile catches its own
            // errors. Only a failure to open the output gives null.
            return zipFileF;
        } catch (FileNotFoundException e) {
            QGLog.e(TAG, "getZipFile, FileNotFoundException");
            return null;
        } finally {
            // ZIP -> 输出缓冲 -> FILEOUTPUT
            close(zipOutputStream);
            // ZipOutputStream.close also closes the streams it wraps. These calls matter when
            // building the chain stopped before the zip stream existed.
            close(bufferedOutputStream);
            close(fileOutputStream);
        }
    }
    
    /**
     * @param fileOrDir File
     * @return boolean
     */
    public static boolean deleteFile(final File fileOrDir) {
        // A null or missing path counts as already deleted and returns true.
        if (fileOrDir == null || !fileOrDir.exists()) {
            return true;
        }
        
        if (fileOrDir.isFile()) {
            return fileOrDir.delete();
        }
        
        File[] files = fileOrDir.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                // The children's results are ignored. If any child survives, the directory delete
                // below fails and returns false.
                deleteFile(f);
            }
        }
        return fileOrDir.delete();
    }
    
    // 压缩文件
    private static void zipFile(final File file, final ZipOutputStream out) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            
            for (File f : files) {
                // Names ending in .zip are skipped, so an archive written inside the source
                // directory is not fed into itself.
                if (f.exists() && !f.getName().endsWith(".zip")) {
                    zipFile(f, out);
                }
            }
        } else {
            FileInputStream fileInput = null;
            BufferedInputStream bis = null;
            // Each file gets a fresh 1 MiB array on top of the 1 MiB buffer of the input stream.
            byte[] buffer = new byte[BUFFER_SIZE];
            try {
                fileInput = new FileInputStream(file);
                bis = new BufferedInputStream(fileInput, BUFFER_SIZE);
                // Entries take the bare file name, so a/x.log and b/x.log both become x.log. The
                // second one throws, is caught below, and is left out.
                out.putNextEntry(new ZipEntry(file.getName()));
                int length = -1;
                while ((length = bis.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                out.flush();
                out.closeEntry();
            } catch (Exception e) {
                QGLog.w(TAG, "zipFile, Exception:" + e.toString());
            } finally {
                close(bis);
                close(fileInput);
            }
        }
    }
}
