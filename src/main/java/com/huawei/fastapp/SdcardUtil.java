/*
 * Wraps Android storage and memory queries: external storage state checks, free space from StatFs,
 * RAM figures in megabytes, and small helpers that delete, create or rename files.
 * getAvailableBytes is the common base for getExternalAvailableSize and the three hasEnoughSpace
 * variants, so its block arithmetic sets the numbers they all compare against. Most failures are
 * logged and give a neutral result such as 0, false or null, while getStorageRoot throws when no
 * root matches.
 */
package com.huawei.fastapp;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * SdcardUtil
 *
 */
public final class SdcardUtil {
    public static final String TAG = "SdcardUtil";

    /**
     * 外部存储是否可用
     *
     * @return boolean
     */
    public static boolean isExternalStorageAvailable() {
        // Same test as isExternalStorageMounted, so a shared or read-only card counts as
        // unavailable.
        return SdcardUtil.isExternalStorageMounted();
    }

    /**
     * 是否满足共享条件
     *
     * @return boolean
     */
    public static boolean isExternalStorageShared() {
        // MEDIA_SHARED is the state where the card is shared with a host over USB and is not
        // mounted for apps.
        return Environment.MEDIA_SHARED.equals(Environment.getExternalStorageState());
    }

    /**
     * delete the file if the file not null
     *
     * @param file file to be delete
     */
    public static void deleteFileIfExists(File file) {
        // Directories and missing files are left alone, and a failed delete is only logged.
        if ((file != null) && file.exists() && !file.isDirectory()) {
            if (!file.delete()) {
                AppLogger.warn(TAG, "file delete error.");
            }
        }
    }

    /**
     * Returns the available memory in MB
     *
     * @param context context
     * @return String
     */
    public static String getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memInfo);
        // availMem is in bytes, and two integer divisions truncate it to whole MB; for example,
        // 1,610,612,736 bytes gives "1536".
        return Long.toString((memInfo.availMem / 1024L) / 1024L);
    }

    /**
     * getAvailableBytes
     *
     * @param path file
     * @return long
     */
    public static long getAvailableBytes(File path) {
        long availableBytes = 0;
        try {
            final StatFs stats = new StatFs(path.getPath());
            // Four blocks are subtracted before multiplying by the block size, so 1000 free blocks
            // of 4096 bytes give 996 * 4096 = 4,079,616 bytes, and fewer than 4 free blocks give a
            // negative value.
            availableBytes = (long)stats.getAvailableBlocks() - 4;
            availableBytes = stats.getBlockSize() * availableBytes;
        } catch (IllegalArgumentException ex) {
            AppLogger.error(TAG, "getTotalInternalMemorySize path error: " + ex.toString());
        }
        return availableBytes;
    }

    /**
     * Returns the external available size.
     *
     * @return long
     */
    public static long getExternalAvailableSize() {
        long availableBytes = 0;
        String state = Environment.getExternalStorageState();
        // Any state other than mounted, including read-only, reports 0 without calling StatFs.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            availableBytes = SdcardUtil.getAvailableBytes(Environment.getExternalStorageDirectory());
        }
        return availableBytes;
    }

    /**
     * getStorageRoot
     *
     * @param path path
     * @return path
     */
    public static File getStorageRoot(String path) {
        // The download cache root is tested before external storage, and matching is a plain
        // string prefix test on the path text.
        File root = Environment.getDownloadCacheDirectory();
        if (path.startsWith(root.getPath())) {
            return root;
        }
        root = Environment.getExternalStorageDirectory();
        if (path.startsWith(root.getPath())) {
            return root;
        }
        // A path under neither root ends in this exception rather than a null return.
        throw new IllegalArgumentException("Cannot determine filesystem root for " + path);
    }

    /**
     * getExternalPath
     *
     * @param dir dir
     * @return path
     */
    public static String getExternalPath(String dir) {
        return Environment.getExternalStorageDirectory() + File.separator + dir;
    }

    /**
     * Returns the total memory in MB
     *
     * @param mContext context
     * @return String
     */
    public static String getTotalMemory2(Context mContext) {
        BufferedReader bufferedReader = null;
        InputStreamReader inputReader = null;
        String result = null;
        long lTotalMem = 0L;
        FileInputStream reader = null;
        try {
            // The first line of /proc/meminfo is the MemTotal entry in kB, such as "MemTotal:
            // 3882412 kB", so splitting it on whitespace puts the number at index 1.
            File meminfoFile = new File("/proc/meminfo");
            reader = new FileInputStream(meminfoFile);
            inputReader = new InputStreamReader(reader, Charset.forName("UTF-8"));
            bufferedReader = new BufferedReader(inputReader, 8 * 1024);

            if ((result = HexEncoder.readLineByOneChar(bufferedReader, 8 * 1024)) != null) {
                String[] memStr = result.split("\\s+");
                if (memStr.length > 1) {
                    lTotalMem = Integer.parseInt(memStr[1]);
                }
            }
        } catch (IOException ex) {
            AppLogger.error(TAG, "getTotalMemory(Context mContext) " + ex.toString());
        } finally {
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (IOException ex) {
                    AppLogger.error(TAG, "getTotalMemory(Context mContext) " + ex.toString());
                }
            }
            if (null != inputReader) {
                try {
                    inputReader.close();
                } catch (IOException ex) {
                    AppLogger.error(TAG, "getTotalMemory(Context mContext) " + ex.toString());
                }
            }
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    AppLogger.error(TAG, "getTotalMemory(Context mContext) " + ex.toString());
                }
            }
        }
        // Converts kB to MB by truncating division, so 3882412 kB gives "3791"; if no line could
        // be read the result is "0".
        return Long.toString(lTotalMem / 1024L);
    }

    /**
     * hasEnoughSpace
     *
     * @param file file
     * @param totalSize totalSize
     * @return boolean
     */
    public static boolean hasEnoughSpace(File file, Long totalSize) {
        long spaceSize = SdcardUtil.getAvailableBytes(file);
        // totalSize is unboxed here, so null throws; a StatFs failure reads as 0 available, which
        // passes only for a totalSize of 0 or less.
        return spaceSize >= totalSize;
    }

    /**
     * 传入路径为相对路径的方法
     *
     * @param totalSize totalSize
     * @param dirName dirName
     * @return boolean
     */
    public static boolean hasEnoughSpaceInDir(Long totalSize, String dirName) {
        try {
            File file = new File(SdcardUtil.getExternalPath(dirName));
            long spaceSize = SdcardUtil.getAvailableBytes(file);
            return spaceSize >= totalSize;
        } catch (Exception ex) {
            AppLogger.error(TAG, "isAvailableBlocks(Long totalSize, String dirName) " + ex.toString());
        }
        return false;
    }

    /**
     * hasEnoughDataSpace
     *
     * @param totalSize totalSize
     * @return boolean
     */
    public static boolean hasEnoughDataSpace(Long totalSize) {
        return SdcardUtil.hasEnoughSpace(Environment.getDataDirectory(), totalSize);
    }

    /**
     * isExternalStorageMounted
     *
     * @return boolean
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Creates a directory with the specified name.
     *
     * @param path the directory name
     * @return boolean
     */
    public static boolean createDirectoryIfMissing(String path) {
        if (path == null) {
            return false;
        }
        File pathFile = new File(path);
        // An existing path returns true at once, whether it is a directory or a regular file.
        if (!pathFile.exists() && !pathFile.isDirectory()) {
            File parentFile = pathFile.getParentFile();
            // Missing parents are created first, so a failure there returns false before the
            // target itself is tried.
            if ((null != parentFile) && !parentFile.exists() && !pathFile.isDirectory()) {
                if (!parentFile.mkdirs()) {
                    return false;
                }
            }
            return pathFile.mkdirs();
        }
        return true;
    }

    /**
     * 是否不满足使用条件
     *
     * @return boolean
     */
    public static boolean isExternalStorageUnmounted() {
        // True for every state except mounted, so read-only and shared both count as unusable.
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * renameFile
     *
     * @param srcFile srcFile
     * @param newName newName
     * @return File
     */
    public static File renameFile(File srcFile, String newName) {
        File destFile = new File(srcFile.getParentFile() + File.separator + newName);
        // The new file goes in the same parent directory; null means renameTo failed, and srcFile
        // keeps its old path either way.
        return srcFile.renameTo(destFile) ? destFile : null;
    }
}
