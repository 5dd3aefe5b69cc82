/*
 * Finds and prepares the app's storage directories and reports their free and total space.
 * getAppStorageInfo picks the files directory or an inner SD card directory, which it finds by
 * reflecting over the StorageManager volume list, then fills a StorageInfo from StatFs through
 * getAvailableSpace and getTotalSpace. Most other getters build a path under the files, cache or
 * app root directory, create it if missing, and return null or an empty string when that fails.
 * getSharedStorageInfo puts data under the installer directory for the current user and opens the
 * directories above it with setPathAccessible.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.storage.bean.StorageInfo;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class StorageUtils {
    public static final String STORAGE_TAG = "StorageManage";

    /**
     * Stop marker for the upward walk in setPathAccessible; HW_MARKET_DIR lies below it.
     */
    public static final String INSTALLER_DIR = "/data/misc/installer";

    /**
     * These segments carry their own leading and trailing separators, so they are appended to
     * directory paths that have no trailing separator.
     */
    public static final String DATA_DIR = "/Data/";

    public static final String LOG_DIR = "/Log/";

    public static final String UPLOAD_DIR = "/upload/";

    public static final String APP_CACHE_DIR = "/AppCache/";

    public static final String FESTIVAL_IMAGE_DIR = "/FestivalImage/";

    public static String LOG_FILE_NAME = "appstoreLog.zip";

    public static final String HW_MARKET_DIR = "/data/misc/installer/HwMarket/";

    /**
     * Sentinel for a failed reflective lookup in getCurrentUserId; it is replaced by a value
     * derived from the uid before returning.
     */
    public static final int INVALID_USER_ID = -1;

    /**
     * 获取app临时目录
     *
     * @return StorageInfo
     */
    public static StorageInfo getAppStorageInfo() {
        StorageInfo storageInfo;
        Context context = ApplicationWrapper.d().b();
        // 版本号低于24且不支持系统存储时取内置sdcard目录，否则取系统数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || StorageSupport.getInstance().isSystemStorageSupported()) {
            // 系统盘
            storageInfo = getSystemStorageInfo(context);
        } else {
            // 读取内部sdcard目录
            storageInfo = getInnerSdcardStorageInfo(context);
        }

        // Either branch can yield an info with no path: the system one when getFilesDir is null,
        // the SD card one when no volume qualifies. Both end in null here.
        if (storageInfo == null || TextUtils.isEmpty(storageInfo.getStoragePath())) {
            return null;
        }

        // The root keeps a trailing separator, unlike the AppCache path built from the same base.
        String rootDir = storageInfo.getStoragePath() + File.separator;
        String appCachePath = storageInfo.getStoragePath()
            + APP_CACHE_DIR;
        File appCache = new File(appCachePath);

        // A file or empty directory named AppCache is removed; a non-empty directory makes delete
        // return false, which is only logged.
        if (appCache.exists() && !appCache.delete()) {
            AppLog.error(STORAGE_TAG, "appcache is exist,but can not delete.");
        }

        File rootFile = new File(rootDir);
        // The path is stored before the directory check, so callers see the trailing-separator
        // form; if the directory cannot be created, the whole info is dropped.
        storageInfo.setStoragePath(rootDir);
        if (!rootFile.exists() && !rootFile.mkdirs()) {
            return null;
        }

        // 系统版本号小于24时，需要把目录设置为可执行状态
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // The false argument grants execute to all users, not only the owner; failure is
            // logged but the info is still returned.
            if (!rootFile.setExecutable(true, false)) {
                AppLog.error(STORAGE_TAG, "can not set Executeable to AppCache");
            }
        }
        return storageInfo;
    }

    /**
     * 获取日志存放目录
     *
     * @param context Context
     * @return 日志目录
     */
    public static String getLogDir(Context context) {
        String logDirPath;
        // The app root from StorageUtils3 replaces the files directory only when root logging is
        // enabled.
        if (AppLog.isAppRootLogEnabled()) {
            logDirPath = StorageUtils3.getAppRoot(context) + LOG_DIR;
        } else {
            File filesFile = context.getFilesDir();
            if (filesFile == null) {
                return null;
            }
            try {
                logDirPath = filesFile.getCanonicalPath() + LOG_DIR;
            } catch (IOException e) {
                AppLog.error(STORAGE_TAG, "file error");
                return null;
            }
        }

        File logdir = new File(logDirPath);

        // An existing directory is accepted as it is; a failed mkdirs returns null rather than a
        // path that cannot be written.
        if (!logdir.exists() && !logdir.mkdirs()) {
            return null;
        }

        return logDirPath;
    }

    /**
     * getDefaultStoragePath
     *
     * @return String
     */
    public static String getDefaultStoragePath() {
        Context context = ApplicationWrapper.d().b();
        // Always the files directory, without the SDK or StorageSupport check, AppCache cleanup or
        // execute flag that getAppStorageInfo applies.
        StorageInfo storageInfo = getSystemStorageInfo(context);
        if (storageInfo == null || TextUtils.isEmpty(storageInfo.getStoragePath())) {
            return null;
        }
        String rootDirBeforeSetting = storageInfo.getStoragePath() + File.separator;
        File rootFile = new File(rootDirBeforeSetting);
        // A failed directory creation turns the result into null, otherwise the path keeps its
        // trailing separator.
        if (!rootFile.exists() && !rootFile.mkdirs()) {
            rootDirBeforeSetting = null;
        }

        return rootDirBeforeSetting;
    }

    /**
     * 获取可用空间大小，默认单位为byte
     *
     * @param filePath 传入指定路径
     * @return long 返回可用空间大小
     */
    public static long getAvailableSpace(String filePath) {
        StatFs sf;
        long blockSize;
        long availableBlocks;
        try {
            // StatFs rejects missing or invalid paths with IllegalArgumentException, which maps to
            // 0 bytes.
            sf = new StatFs(filePath);
            blockSize = sf.getBlockSizeLong();
            availableBlocks = sf.getAvailableBlocksLong();
        } catch (IllegalArgumentException e) {
            AppLog.error(STORAGE_TAG, "path error", e);
            return 0;
        }

        // Example: 1000 free blocks of 4096 bytes give 4096000 bytes. A result of 0 may mean a bad
        // path as well as a full disk.
        return availableBlocks * blockSize;
    }

    /**
     * 获取缓存目录下Data目录中的路径，Data目录不存在时会创建。
     *
     * @param data 需要创建的文件或者路径
     * @return String 文件或路径的路径
     */
    public static String getCacheDataPath(String data) {
        // An empty string signals a missing context or cache directory, not a null.
        if (ApplicationWrapper.d().b() == null || ApplicationWrapper.d().b().getCacheDir() == null ||
            ApplicationWrapper.d().b().getCacheDir().getPath() == null) {
            return "";
        }
        // The joins produce doubled separators such as ".../cache//Data//"; getCanonicalPath below
        // collapses them to ".../cache/Data".
        File cacheRoot = new File(ApplicationWrapper.d().b().getCacheDir().getPath() + File.separator + DATA_DIR + File.separator);
        // mkdir creates one level only; failure is logged and a path is still returned, so it may
        // not exist.
        if (!cacheRoot.exists() && !cacheRoot.mkdir()) {
            AppLog.error(STORAGE_TAG, "cacheRoot mkdir failed!");
        }
        try {
            // data is appended unchecked: "a.txt" gives ".../cache/Data/a.txt".
            return cacheRoot.getCanonicalPath() + File.separator + data;
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * 获取当前UID
     *
     * @return 返回当前UID
     */
    public static int getCurrentUserId() {
        int id = INVALID_USER_ID;
        try {
            Class<?> userHandle = Class.forName("android.os.UserHandle");
            Method myUserId = userHandle.getMethod("myUserId");
            // myUserId is static, so the Class object passed as receiver is ignored by invoke.
            id = (Integer) myUserId.invoke(userHandle);
        } catch (IllegalArgumentException e) {
            AppLog.error(STORAGE_TAG, "get current uid IllegalArgumentException! " + e.toString());
        } catch (ClassNotFoundException e) {
            AppLog.error(STORAGE_TAG, "get current uid ClassNotFoundException! " + e.toString());
        } catch (NoSuchMethodException e) {
            AppLog.error(STORAGE_TAG, "get current uid NoSuchMethodException! " + e.toString());
        } catch (InvocationTargetException e) {
            AppLog.error(STORAGE_TAG, "get current uid InvocationTargetException! " + e.toString());
        } catch (IllegalAccessException e) {
            AppLog.error(STORAGE_TAG, "get current uid IllegalAccessException! " + e.toString());
        }
        // 如果反射失败，由uid计算用户id
        if (INVALID_USER_ID == id) {
            // 实际偏移量为0x186a0
            id = android.os.Process.myUid() / 100000;
        }
        // With the fallback, uid 1010123 gives user 10 and uid 10123 gives user 0.
        return id;
    }

    /**
     * 活动图存放目录
     *
     * @return 活动图目录
     */
    public static String getFestivalImageDir() {
        String festivalImageDirPath = StorageUtils3.getAppRoot(ApplicationWrapper.d().b()) + FESTIVAL_IMAGE_DIR;
        File festivalImageDir = new File(festivalImageDirPath);
        if (!festivalImageDir.exists() && !festivalImageDir.mkdirs()) {
            return null;
        }

        return festivalImageDirPath;
    }

    public static String getExternalStoragePath(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // An empty default means a failed reflective call skips the loop and the method returns
        // null.
        StorageVolume[] storageVolumes = new StorageVolume[0];
        try {
            Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
            getVolumeList.setAccessible(true);
            storageVolumes = (StorageVolume[]) getVolumeList.invoke(storageManager);
        } catch (NoSuchMethodException e) {
            AppLog.error(STORAGE_TAG, "can not find method:getVolumeList: " + e.toString());
        } catch (IllegalAccessException e) {
            AppLog.error(STORAGE_TAG, "can not find method:getVolumeList: " + e.toString());
        } catch (InvocationTargetException e) {
            AppLog.error(STORAGE_TAG, "can not find method:getVolumeList: " + e.toString());
        }
        if (storageVolumes != null) {
            if (storageVolumes.length > 0) {
                Method isRem = getIsRemovableMethod();
                Method getPath = getVolumePathMethod();
                String path;
                for (StorageVolume storVol : storageVolumes) {
                    boolean rem = false;
                    // If isRemovable cannot be found or invoked, rem stays false and the volume
                    // counts as non-removable.
                    if (isRem != null) {
                        try {
                            rem = (Boolean) isRem.invoke(storVol);
                        } catch (IllegalAccessException e) {
                            AppLog.error(STORAGE_TAG, "can not invoke method:getVolumeList: " + e.toString());
                        } catch (InvocationTargetException e) {
                            AppLog.error(STORAGE_TAG, "can not invoke method:getVolumeList: " + e.toString());
                        }
                    }
                    // Reset for each volume so a failed getPath does not reuse the previous
                    // volume's path.
                    path = "";
                    try {
                        path = (String) getPath.invoke(storVol);
                    } catch (IllegalAccessException e) {
                        AppLog.error(STORAGE_TAG, "can not invoke method:getPath: " + e.toString());
                    } catch (InvocationTargetException e) {
                        AppLog.error(STORAGE_TAG, "can not invoke method:getPath: " + e.toString());
                    }
                    if (!rem && !path.contains("usb")) {
                        // 返回第一个不可移除且不是usb的存储卷路径
                        return path;
                    }
                }
            }
        }
        // Reached when no volume qualifies or the volume list could not be read.
        return null;
    }

    /**
     * 获取内置SD卡目录信息
     *
     * @param context Context
     * @return StorageInfo
     */
    public static StorageInfo getInnerSdcardStorageInfo(Context context) {

        String sdcardPath = getExternalStoragePath(context);
        if (sdcardPath == null) {
            // Returns an empty info rather than null; getAppStorageInfo treats its missing path as
            // failure.
            return new StorageInfo();
        }
        // Layout is <volume path>/<package name>/files.
        File sdCardRoot = new File(sdcardPath + File.separator + context.getPackageName() + File.separator + "files");

        // A failed mkdirs is only logged; StatFs on a missing path then yields 0 for both sizes
        // through the catches in the size helpers.
        if (!sdCardRoot.exists() && !sdCardRoot.mkdirs()) {
            AppLog.error(STORAGE_TAG, "failed to create file.");
        }
        StorageInfo storageInfo = new StorageInfo();
        try {
            String path = sdCardRoot.getCanonicalPath();

            storageInfo.setFreeSpace(getAvailableSpace(path));
            storageInfo.setTotalSpace(getTotalSpace(path));
            storageInfo.setStoragePath(path);

            storageInfo.setStorageType(StorageInfo.StorageType.INNER_SDCARD);
        } catch (IOException e) {
            AppLog.error(STORAGE_TAG, "file error");
        }

        return storageInfo;
    }

    public static StorageInfo getSharedStorageInfo(Context context) {
        // 读取路径为系统分区上指定路径
        int id = getCurrentUserId();
        // HW_MARKET_DIR already ends in a separator, so the doubled one is collapsed by
        // getCanonicalPath; user 0 gives /data/misc/installer/HwMarket/0/<package>.
        File rootFile = new File(HW_MARKET_DIR + File.separator + id + File.separator + context.getPackageName());
        if (!rootFile.exists() && !rootFile.mkdirs()) {
            AppLog.error(STORAGE_TAG, "failed to create file.");
        }
        StorageInfo storageInfo = new StorageInfo();
        try {
            String path = rootFile.getCanonicalPath();
            storageInfo.setFreeSpace(getAvailableSpace(path));
            storageInfo.setTotalSpace(getTotalSpace(path));
            storageInfo.setStoragePath(path);
            // Opens every directory from here up to, but not including, the installer directory to
            // all users for reading.
            setPathAccessible(path);
            storageInfo.setStorageType(StorageInfo.StorageType.SHARED_STORAGE);
        } catch (IOException e) {
            AppLog.error(STORAGE_TAG, "file error");
        }
        return storageInfo;
    }

    public static Method getVolumePathMethod() {
        Method getPath = null;
        try {
            // Returns null when the method is absent, and getExternalStoragePath invokes the
            // result without a null check.
            getPath = StorageVolume.class.getMethod("getPath");
            getPath.setAccessible(true);
        } catch (NoSuchMethodException e) {
            AppLog.error(STORAGE_TAG, "can not find method:getPath: " + e.toString());
        }
        return getPath;
    }

    public static Method getIsRemovableMethod() {
        Method isRem = null;
        try {
            // Null on absence; the caller then treats every volume as non-removable.
            isRem = StorageVolume.class.getMethod("isRemovable");
            isRem.setAccessible(true);
        } catch (NoSuchMethodException e) {
            AppLog.error(STORAGE_TAG, "can not find method:isRemovable: " + e.toString());
        }
        return isRem;
    }

    /**
     * 获取系统分区信息
     *
     * @param context Context
     * @return StorageInfo
     */
    public static StorageInfo getSystemStorageInfo(Context context) {
        File fileDir = context.getFilesDir();
        StorageInfo storageInfo = new StorageInfo();
        try {
            // A null files directory still yields a non-null info with a type but no path; null is
            // returned only on IOException.
            if (fileDir != null) {
                String path = fileDir.getCanonicalPath();
                storageInfo.setFreeSpace(getAvailableSpace(path));
                storageInfo.setTotalSpace(getTotalSpace(path));
                storageInfo.setStoragePath(path);
            }
            storageInfo.setStorageType(StorageInfo.StorageType.SYSTEM_STORAGE);
        } catch (IOException e) {
            AppLog.error(STORAGE_TAG, "file error");
            return null;
        }

        return storageInfo;
    }

    /**
     * 获取文件系统总空间
     *
     * @param filePath 具体的文件或者文件系统根路径
     * @return long 返回总空间
     */
    public static long getTotalSpace(String filePath) {
        StatFs sf;
        long blockSize;
        long blockCount;

        try {
            sf = new StatFs(filePath);
            blockSize = sf.getBlockSizeLong();
            blockCount = sf.getBlockCountLong();
        } catch (IllegalArgumentException e) {
            AppLog.error(STORAGE_TAG, "getTotalInternalMemorySize path error: " + e.toString());
            return 0;
        }

        // Example: 2000 blocks of 4096 bytes give 8192000 bytes; a bad path gives 0.
        return blockCount * blockSize;
    }

    /**
     * 获取系统目录下的上传目录
     *
     * @param context 上下文
     * @return 上传目录
     */
    public static String getUploadDir(Context context) {
        File filesFile = context.getFilesDir();
        if (filesFile == null) {
            return null;
        }
        String uploadPath;
        try {
            // The canonical files path has no trailing separator, so UPLOAD_DIR supplies both
            // separators.
            uploadPath = filesFile.getCanonicalPath() + UPLOAD_DIR;
            File logdir = new File(uploadPath);
            if (!logdir.exists() && !logdir.mkdirs()) {
                return null;
            }
        } catch (IOException e) {
            AppLog.error(STORAGE_TAG, "file error");
            return null;
        }
        return uploadPath;
    }

    public static boolean isFreeSpaceEnough2(Long length, String filePath) {
        boolean flag = false;
        try {
            StatFs categoryRoot = new StatFs(filePath);
            // Four blocks are held back as a margin: 10 free blocks of 4096 bytes leave 6 × 4096 =
            // 24576 bytes to compare with length.
            long availableBlocks = categoryRoot.getAvailableBlocks() - 4;
            if (availableBlocks * categoryRoot.getBlockSize() >= length) {
                flag = true;
            }
        } catch (IllegalArgumentException e) {
            AppLog.error("SdcardUtil", "isFreeSpaceEnough() exception is: " + e.toString());
        }
        // Stays false when StatFs rejects the path.
        return flag;
    }

    /**
     * Each step widens read and execute to all users, and write to the owner only. If path is not
     * below INSTALLER_DIR, the walk goes on to the filesystem root.
     */
    public static void setPathAccessible(String path) {
        File file = new File(path);
        // Ends at the installer directory itself, which is left unchanged, or after the root,
        // where getParentFile returns null.
        while (file != null && !file.getPath().endsWith(INSTALLER_DIR)) {
            boolean result = file.setReadable(true, false);    //将文件或文件夹设置为可读
            // Each call comes before the && so it runs even after an earlier failure; result ends
            // false if any of the three calls failed.
            result = file.setWritable(true) && result;   //将文件或文件夹设置为可写
            result = file.setExecutable(true, false) && result;  //将文件或文件夹设置为可执行
            AppLog.info(STORAGE_TAG, "set download path accessible, result: " + result);
            file = file.getParentFile();
        }
    }
}
