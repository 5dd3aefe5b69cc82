/*
 * Builds paths under the app's external files directory, taken from ContextHolder. That directory
 * is null when no context is set or storage is unavailable, and the path builders then return
 * null. Also deletes files and trees and copies a stream into a file, logging IO failures instead
 * of throwing.
 */
package com.huawei.hms.petalspeed.speedtest.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.petalspeed.speedtest.common.log.LogManager;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

public class FileUtil {
    public static final String tag = "FileUtil";

    public static final int invalidValue = -1;

    public static File getExternalDir() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return null;
        }
        return context.getExternalFilesDir(null);
    }

    /**
     * Null streams are ignored and close errors are only logged, so this can run in a finally
     * block.
     */
    public static void closeQuietly(OutputStream outputStream) {
        if (outputStream == null) {
            return;
        }
        try {
            outputStream.close();
        } catch (IOException e) {
            LogManager.e(tag, e.getLocalizedMessage());
        }
    }

    public static boolean deleteDir(File dir) {
        // Children are deleted depth-first, and the walk stops at the first failure, which can
        // leave a partly deleted tree; a plain file goes straight to delete.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                // 递归删除目录中的子目录
                for (String child : children) {
                    boolean success = deleteDir(new File(dir, child));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }

    /**
     * delete single file or directory
     *
     * @param fileName name of the file or directory to be delete
     * @return true if delete success
     */
    public static boolean deleteFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        File file = new File(fileName);
        // A file that is already absent counts as deleted and returns true; a non-empty directory
        // is not removed, because File.delete fails on it.
        if (file.exists()) {
            return file.delete();
        } else {
            return true;
        }
    }

    /**
     * 获取文件名列表
     *
     * @param dirName 要得到文件名列表的文件夹名
     */
    public static List<String> getDirFilesName(String dirName) {
        List<String> fileListStr = null;

        File rootDir = getExternalDir();
        if (rootDir != null && !TextUtils.isEmpty(dirName)) {
            File dir = new File(rootDir, dirName);
            String[] fileNames = dir.list();

            // Returns null rather than an empty list when there is no root, the name is empty, or
            // the folder is missing or empty; a found list is fixed-size, so add and remove throw.
            if (fileNames != null && fileNames.length != 0) {
                fileListStr = Arrays.asList(fileNames);
            }
        }

        return fileListStr;
    }

    public static File getExternalFile(String child) {
        File rootDir = getExternalDir();
        if (rootDir != null && !TextUtils.isEmpty(child)) {
            return new File(rootDir, child);
        }
        return null;
    }

    public static File getRootSkinFile() {
        File rootDir = getExternalDir();
        if (rootDir == null) {
            return null;
        }
        // Points at the external files directory itself rather than a subfolder.
        return new File(rootDir, "/");
    }

    public static File getRootUpdateFile() {
        File rootDir = getExternalDir();
        if (rootDir == null) {
            return null;
        }
        // Only builds the path; the speed/apk directories are not created here.
        return new File(rootDir, "speed/apk");
    }

    public static void saveFile(InputStream inputStream, File destinationFile) {
        FileOutputStream fileOutputStream = null;
        try {
            // The buffer is 8192 bytes, or larger when available() reports more; for example,
            // 20000 gives 20000.
            byte[] byteArray = new byte[Math.max(inputStream.available(), 8192)];
            int ret = inputStream.read(byteArray);
            // An empty stream throws before the output is opened, so no destination file is
            // created, and the caught exception is only logged.
            if (ret == invalidValue) {
                throw new EOFException();
            }
            fileOutputStream = new FileOutputStream(destinationFile);
            while (ret != invalidValue) {
                fileOutputStream.write(byteArray, 0, ret);
                ret = inputStream.read(byteArray);
            }
        } catch (IOException e) {
            LogManager.w(tag, "saveFile IOException: " + e.getMessage());
        } finally {
            // Only the output stream is closed here; the caller still owns the input stream and
            // must close it.
            closeQuietly(fileOutputStream);
        }
    }
}
