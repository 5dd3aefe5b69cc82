/*
 * Reports storage paths and space on the device through StatFs, Environment and StorageManager,
 * reaching hidden StorageManager methods through reflection. Static state is shared:
 * refreshSdCardPath and detectSdCardPath update sdCardPath and externalPath, and loadVolumeNames
 * fills the label map that getVolumeLabel reads, so it has to run first for labels to appear.
 * getTotalAvailableSize and getTotalSize add up every writable path and return kilobytes; the
 * other size methods return bytes for a single path. Most readers return 0 or an empty value on
 * failure, while getAvailableBytesAt lets StatFs exceptions through.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * 获取手机上可用磁盘空间
 */
public final class StorageUtils2 {

    public static final String TAG = "StorageUtils";

    /**
     * Subtracted as a plain count from the byte value computed in getFreeSpace.
     */
    public static final int RESERVED_BLOCKS = 4;

    /**
     * 磁盘空间预留 20MB
     */
    public static final int RESERVED_BYTES = 20 * 1024 * 1024;

    public static final int KB_SIZE = 1024;

    public static final int MAX_PERCENT = 100;

    public static final String USB_PATH = "/storage/usb";

    public static final String SDCARD1_PATH = "/storage/sdcard1";

    /**
     * Fixed when the class loads and returned by getExternalRoot, unlike externalPath, which
     * detectSdCardPath can replace.
     */
    public static final String EXTERNAL_PATH = Environment.getExternalStorageDirectory().getPath();

    /**
     * Volume path mapped to its label; written only by loadVolumeNames.
     */
    public static final HashMap<String, String> volumeDescriptions = new HashMap<>(2);

    public static String externalPath = Environment.getExternalStorageDirectory().getPath();

    /**
     * Stays the SDCARD1_PATH default until refreshSdCardPath finds another.
     */
    public static String sdCardPath = SDCARD1_PATH;

    public static boolean isExternalMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * On Android M and later the path is only checked for blank: vendor devices test whether it
     * can be read, and other devices ignore it and report the primary external storage state.
     * Older versions ask StorageManager for the volume state through reflection and accept only
     * MEDIA_MOUNTED.
     */
    public static boolean isPathAvailable(String path) {
        if (StringUtils4.isBlank(path)) {
            return false;
        }
        // Android M 及以上直接判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            File sdCard = new File(path);
            // 判断是否为本厂商设备
            if (DeviceUtils4.isVendorDevice()) {
                Logger3.debug(TAG, "is vendor device");
                return sdCard.canRead();
            } else {
                Logger3.debug(TAG, "is third device");
                return isExternalMounted();
            }
        }
        // Android M 以下使用反射获取状态
        StorageManager storageManager = SystemUtils.getSystemService(Context.STORAGE_SERVICE, StorageManager.class);
        if (storageManager == null) {
            return false;
        }
        Method getVolumeState = ReflectUtils2.getMethod(storageManager.getClass(), "getVolumeState", String.class);
        Object result = ReflectUtils2.invoke(getVolumeState, storageManager, path);
        String resultString = (String) ReflectResultUtils.cast(result, String.class);
        return Environment.MEDIA_MOUNTED.equals(resultString);
    }

    public static boolean hasSdCard() {
        return isPathAvailable(sdCardPath);
    }

    public static String getExternalRoot() {
        return EXTERNAL_PATH;
    }

    /**
     * A blank result keeps the previous path; detectSdCardPath yields blank only when the storage
     * service is missing.
     */
    public static void refreshSdCardPath() {
        String newSdCardPath = detectSdCardPath();
        if (StringUtils4.isBlank(newSdCardPath)) {
            return;
        }
        sdCardPath = newSdCardPath;
    }

    /**
     * Drops every volume whose path contains /storage/usb. The first remaining path becomes
     * externalPath as a side effect and the second is returned. Example: [/storage/a,
     * /storage/usb0, /storage/b] sets externalPath to /storage/a and returns /storage/b. Fewer
     * than two remaining paths give SDCARD1_PATH.
     */
    public static String detectSdCardPath() {
        StorageManager storageManager = SystemUtils.getSystemService(Context.STORAGE_SERVICE, StorageManager.class);
        if (storageManager == null) {
            return "";
        }
        Method getVolumePaths = ReflectUtils2.findMethod(storageManager.getClass(), "getVolumePaths");
        Object result = ReflectUtils2.invoke(getVolumePaths, storageManager);
        String[] paths = result instanceof String[] ? (String[]) result : null;
        if (paths != null) {
            ArrayList<String> removeDevicePathList = new ArrayList<>();
            for (String path : paths) {
                if (!path.contains(USB_PATH)) {
                    removeDevicePathList.add(path);
                }
            }
            if (!ArrayUtils.isListEmpty(removeDevicePathList)) {
                setExternalPath(removeDevicePathList.get(0));
            }
            if (removeDevicePathList.size() >= 2) {
                return removeDevicePathList.get(1);
            }
        }
        return SDCARD1_PATH;
    }

    public static void setExternalPath(String path) {
        externalPath = path;
    }

    /**
     * Gives an empty array when the service is missing or reflection does not return a String
     * array.
     */
    public static String[] getVolumePaths() {
        StorageManager storageManager = SystemUtils.getSystemService(Context.STORAGE_SERVICE, StorageManager.class);
        if (storageManager == null) {
            return new String[]{};
        }
        Method getVolumePaths = ReflectUtils2.getMethod(storageManager.getClass(), "getVolumePaths");
        Object result = ReflectUtils2.invoke(getVolumePaths, storageManager);
        return result instanceof String[] ? (String[]) result : new String[]{};
    }

    /**
     * 计算内置sd卡和位置sd卡可用磁盘的总容量
     */
    public static long getTotalAvailableSize() {
        // Each path's bytes are divided by 1024 before summing, so the total is in KB and drops
        // the remainder per path; for example 3000 and 3000 bytes give 2, not 5.
        Stack<String> paths = getWritablePaths();
        long path_size = 0;
        try {
            String pathStr;
            while (!paths.isEmpty()) {
                pathStr = paths.pop();
                long size = getAvailableBytes(pathStr);
                path_size += (size / KB_SIZE);
                Logger3.debug(TAG, "path=" + pathStr + " size=" + size + "KB");
            }
        } catch (IllegalArgumentException ex) {
            Logger3.warn(TAG, "stack.pop() Catch IllegalArgumentException error.");
        }

        Logger3.debug(TAG, "all available stroageSize = " + path_size);
        return path_size;
    }

    /**
     * Same walk as getTotalAvailableSize but sums total capacity in KB.
     */
    public static long getTotalSize() {
        Stack<String> paths = getWritablePaths();
        long path_size = 0;
        try {
            String pathStr;
            while (!paths.isEmpty()) {
                pathStr = paths.pop();
                long size = getTotalBytesAt(pathStr);
                path_size += (size / KB_SIZE);
                Logger3.debug(TAG, "path=" + pathStr + " size=" + size + "KB");
            }
        } catch (IllegalArgumentException ex) {
            Logger3.warn(TAG, "stack.pop() Catch IllegalArgumentException error.");
        }

        Logger3.debug(TAG, "all total stroageSize = " + path_size);
        return path_size;
    }

    /**
     * Any failure creating or reading StatFs yields 0.
     */
    public static long getAvailableBytes(String absolutePath) {
        long availableBlocks;
        long blockSize;
        try {
            StatFs stat = new StatFs(absolutePath);
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        } catch (Exception ignore) {
            Logger3.error("StorageUtils", "new StatFs failed");
            return 0;
        }
        return availableBlocks * blockSize;
    }

    /**
     * Returns 0 for null, for a path that is not a directory, when the canonical path is null, or
     * when StatFs rejects the path.
     */
    public static long getFreeSpace(File path) {
        long totalSize = 0;
        if (path == null) {
            return totalSize;
        }
        if (FileUtils6.getCanonicalPath(path) != null && path.isDirectory()) {
            try {
                StatFs statFs = new StatFs(FileUtils6.getCanonicalPath(path));
                long blockSize = statFs.getBlockSize();
                long availableSize = statFs.getAvailableBlocks() * blockSize - RESERVED_BLOCKS;
                Logger3.debug(TAG, "getAvailableSpace()...total: " + availableSize + " bytes  on "
                        + FileUtils6.getCanonicalPath(path));
                totalSize = availableSize;
            } catch (IllegalArgumentException ignore) {
                Logger3.info(TAG, " Catch IllegalArgumentException.");
            }
        }
        return totalSize;
    }

    /**
     * The default external directory is always in the result exactly once unless the volume list
     * repeats it: it is pushed in the loop when it is a writable volume, and pushed afterwards
     * otherwise, including when no volume is listed or none is writable. Because the result is a
     * stack, the last path pushed is popped first.
     */
    public static Stack<String> getWritablePaths() {
        boolean externalRight = false;
        Stack<String> writablePaths = new Stack<>();
        // 默认外部存储路径
        String spareExternalStorageDirectory = Environment.getExternalStorageDirectory().getPath();
        String[] paths = getVolumePaths();

        if (!ArrayUtils.isArrayEmpty(paths)) {
            boolean hasSecondaryExternal = false;
            for (int i = 0; i < paths.length; i++) {
                if (new File(paths[i]).canWrite()) {
                    hasSecondaryExternal = true;
                    if (!externalRight) {
                        if (spareExternalStorageDirectory.contentEquals(paths[i])) {
                            externalRight = true;
                        }
                    }
                    writablePaths.push(paths[i]);
                    Logger3.debug(TAG, "pathsList[" + i + "]=" + paths[i]);
                }
            }
            if (hasSecondaryExternal && !externalRight) {
                writablePaths.push(spareExternalStorageDirectory);
                externalRight = true;
            }
        }

        if (!externalRight) {
            writablePaths.push(spareExternalStorageDirectory);
        }
        return writablePaths;
    }

    /**
     * 获得目标磁盘容量
     *
     * @param path 目标磁盘路径
     * @return 可用磁盘空间
     */
    public static String formatAvailableSize(Context context, String path) {
        if (context == null) {
            return "0.0 B";
        }

        StatFs stat;
        try {
            stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();

            return Formatter.formatFileSize(context, availableBlocks * blockSize);

        } catch (IllegalArgumentException ignore) {
            Logger3.logException(TAG, ignore);
            return "0.0 B";
        }
    }

    /**
     * Integer division truncates; 1,572,864 bytes gives 1.
     */
    public static long bytesToMb(long bytes) {
        return bytes / KB_SIZE / KB_SIZE;
    }

    /**
     * Free space must be strictly greater than dataSize plus 20 MB, so 10 MB of data needs more
     * than 30 MB free on the external root. An exception from StatFs counts as not enough space.
     */
    public static boolean hasEnoughSpace(long dataSize) {
        long requiredSize = dataSize + RESERVED_BYTES;
        try {
            boolean isHaveStorageSize = requiredSize < getAvailableSpace2();
            Logger3.info(TAG, "isHaveStorageSize:" + isHaveStorageSize + "  length:" + bytesToMb(dataSize));
            return isHaveStorageSize;
        } catch (Exception e) {
            Logger3.errorWithCause(TAG, "error in get storage size .", e);
            return false;
        }
    }

    public static long getAvailableSpace2() {
        return getAvailableBytesAt(getExternalRoot());
    }

    /**
     * 获得目标磁盘容量
     *
     * @param path 目标磁盘路径
     * @return 可用磁盘空间
     */
    public static long getAvailableBytesQuiet(String path) {
        StatFs statFs;

        try {
            statFs = new StatFs(path);
            // Both factors are cast to long before multiplying.
            return (long) statFs.getBlockSize() * (long) statFs.getAvailableBlocks();
        } catch (IllegalArgumentException ignore) {
            Logger3.logException(TAG, ignore);
            return 0L;
        }
    }

    /**
     * 可用大小
     */
    public static long getAvailableBytesAt(String path) {
        // Has no catch, so StatFs exceptions reach the caller; hasEnoughSpace catches them.
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * 总大小
     */
    public static long getTotalBytesAt(String path) {
        // Empty or null path gives 0, as does any StatFs failure.
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        StatFs statFs;
        try {
            statFs = new StatFs(path);
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            return blockSize * blockCount;
        } catch (Exception ex) {
            Logger3.errorWithCause(TAG, "new StatFs failed", ex);
            return 0;
        }
    }

    /**
     * 总大小
     *
     * @param path 路径
     */
    public static long getTotalBlockBytes(String path) {
        StatFs statFs;

        try {
            statFs = new StatFs(path);
            // Only IllegalArgumentException is caught and turned into 0.
            return (long) statFs.getBlockSize() * (long) statFs.getBlockCount();
        } catch (IllegalArgumentException ignore) {
            return 0;
        }
    }

    public static String getExternalPath() {
        return externalPath;
    }

    /**
     * 获取手机存储已用百分比
     */
    public static int getUsedPercent() {
        // Used share rounded up through integer truncation: 1000 KB total and 250 KB free give 100
        // - 25 = 75, and 333 KB free gives 100 - 33 = 67.
        if (0 == getTotalSize()) {
            return 0;
        }
        return MAX_PERCENT - ((int) ((MAX_PERCENT * getTotalAvailableSize()) / getTotalSize()));
    }

    /**
     * 获取存储描述
     */
    public static String getVolumeLabel(String path) {
        // Without a label from loadVolumeNames the last path segment is used, so /storage/sdcard1
        // gives sdcard1.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String description = volumeDescriptions.get(path);
        if (!TextUtils.isEmpty(description)) {
            return description;
        }

        return StringUtils4.substring(path, path.lastIndexOf("/") + 1);
    }

    /**
     * The map is cleared only when reflection returns a volume array, so a failed call keeps the
     * old labels. A volume is stored only when both its path and its description come back as
     * strings, and the description is resolved with ContextHolder2's context.
     */
    public static void loadVolumeNames() {
        StorageManager storageManager = SystemUtils.getSystemService(Context.STORAGE_SERVICE, StorageManager.class);
        if (storageManager == null) {
            return;
        }
        Method getVolumeList = ReflectUtils2.getMethod(storageManager.getClass(), "getVolumeList");
        Object result = ReflectUtils2.invoke(getVolumeList, storageManager);
        StorageVolume[] volumeList = result instanceof StorageVolume[] ? (StorageVolume[]) result : null;
        if (volumeList != null) {
            volumeDescriptions.clear();
            for (StorageVolume storage : volumeList) {
                Method getPath = ReflectUtils2.getMethod(storage.getClass(), "getPath");
                Method getDescription = ReflectUtils2.getMethod(storage.getClass(), "getDescription", Context.class);
                Object path = ReflectUtils2.invoke(getPath, storage);
                Object description = ReflectUtils2.invoke(getDescription, storage, ContextHolder2.getContext());
                if (path instanceof String && description instanceof String) {
                    volumeDescriptions.put((String) path, (String) description);
                }
            }
        }
    }

    /**
     * 获取已挂载的存储路径
     */
    public static ArrayList<String> getMountedPaths() {
        // Keeps non-empty paths whose storage state is MEDIA_MOUNTED.
        ArrayList<String> mountedPaths = new ArrayList<>();
        String[] paths = getVolumePaths();
        if (ArrayUtils.isArrayEmpty(paths)) {
            return mountedPaths;
        }
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                File storagePath = new File(path);
                if (Environment.getStorageState(storagePath).equals(Environment.MEDIA_MOUNTED)) {
                    mountedPaths.add(path);
                }
            }
        }

        return mountedPaths;
    }
}
