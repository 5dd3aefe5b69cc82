/*
 * Per-app storage component: key/value data lives in a SharedPreferences wrapper named "aiapp_"
 * plus the app's storage name, capped at 10 MB of content, and saved files live in the app's store
 * directory. The constructor registers an updater, so the tracer's storage-size index reads
 * currentSize on demand, and clear refreshes that index after wiping. The size checks
 * (checkKeyInvalid, checkValueInvalid, isOverLimit, available) are separate from writing, so
 * callers check before they put. The file helpers copy a temp file into the store directory under
 * its original name and list stored files recursively with size and modification time. The
 * database and storage-directory accessors return null, and enable and disable do nothing.
 */
package com.baidu.swan.apps.storage;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.SwanAppLibConfig;
import com.baidu.swan.apps.runtime.Persistability;
import com.baidu.swan.apps.runtime.SwanApp;
import com.baidu.swan.apps.runtime.SwanAppComponent;
import com.baidu.swan.apps.storage.sp.SwanAppSharedPrefsWrapper;
import com.baidu.swan.apps.trace.Index;
import com.baidu.swan.apps.trace.Tracer;
import com.baidu.swan.utils.SwanAppFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage 管理部件（隶属于各自的 AiApp 实例）
 */
public class SwanAppStorage extends SwanAppComponent implements Persistability<SwanAppSharedPrefsWrapper, SQLiteDatabase> {

    public static final String LOG_TAG = "SwanAppStorage";
    public static final boolean DEBUG = SwanAppLibConfig.DEBUG;
    /**
     * 10 * 1024 * 1024 = 10,485,760, the total content size used by available and isOverLimit, and
     * also the per-file limit in checkFilePath.
     */
    public static final int MAX_SIZE_LIMIT = 10 * 1024 * 1024; //10M
    /**
     * Per-value limit in UTF-8 bytes, 3,145,728.
     */
    public static final int MAX_VALUE_BYTE_SIZE = 3 * 1024 * 1024; //3M
    public static final int ERR_CODE_STORAGE_EXCEED_LENGTH = 1003; // 存储超出最大值时的错误码

    public static final String MSG_STORAGE_EXCEED_LENGTH = "exceed storage max length";
    public static final String MSG_VALUE_EXCEED_LENGTH = "exceed storage item max length";
    public static final String MSG_KEY_EXCEED_LENGTH = "exceed storage key max length";

    /**
     * checkKeyInvalid rejects a key longer than 512 UTF-8 bytes.
     */
    private static final int MAX_KEY_BYTE_SIZE = 512;
    public static int SIZE_BUFFER = 1024;
    public static int INVALID_INDEX = -1;
    public static int ONE_INCREAMENT = 1;
    public static final String SWAN_APP_PREFIX = "aiapp_";

    public final String name;

    /**
     * mPref 组件，作用于当前 App 对应的 SharedPreferences
     */
    private SwanAppSharedPrefsWrapper mPref;
    public final String prefName;

    /**
     * Lets the tracer pull the size when it needs it, instead of this class pushing the size on
     * each write.
     */
    private final Index.ValueUpdater<Long> mIndexStorageSizeUpdater = new Index.ValueUpdater<Long>() {
        @Override
        public Long update() throws IllegalStateException {
            return currentSize();
        }
    };

    public SwanAppStorage(SwanApp app) {
        super(app);
        name = StorageUtil.getStorageName(app);
        // A storage name "abc" gives the preferences name "aiapp_abc".
        prefName = SWAN_APP_PREFIX + name;
        // 初始化索引点的更新方式
        Tracer.INDEX_STORAGE_SIZE.updater(mIndexStorageSizeUpdater);
    }

    /**
     * Measures UTF-8 bytes, not characters: 200 Chinese characters at 3 bytes each make 600 bytes,
     * so the key is invalid even though it has only 200 chars.
     */
    public static boolean checkKeyInvalid(@NonNull String key) {
        int keyByteSize = key.getBytes(StandardCharsets.UTF_8).length;
        return keyByteSize > MAX_KEY_BYTE_SIZE;
    }

    public static boolean checkValueInvalid(@NonNull String value) {
        int valueByteSize = value.getBytes(StandardCharsets.UTF_8).length;
        return valueByteSize > MAX_VALUE_BYTE_SIZE;
    }

    /**
     * Creates the parent directory when it is missing, so the FileOutputStream opened on the
     * returned file has a directory to write into.
     */
    private File getStorageFile(@NonNull String filePath, String fileName) {
        File storageDir = new File(filePath);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        return new File(filePath, fileName);
    }

    @Override
    public SQLiteDatabase getDataBase() {
        //现在暂不实现
        return null;
    }

    @Override
    public SwanAppSharedPrefsWrapper getReferences() {
        // Created on first use; every size check, read and clear goes through this one instance.
        if (mPref == null) {
            mPref = new SwanAppSharedPrefsWrapper(prefName, false);
        }

        return mPref;
    }

    @Override
    public File getStorageDir() {
        //现在暂不实现
        return null;
    }

    @Override
    public boolean enabled() {
        return true;
    }

    @Override
    public boolean enable() {
        // 返回是否已经启用
        return true;
    }

    @Override
    public void disable() {
        // 禁用功能件
    }

    @Override
    public boolean available() {
        // The comparison is strict: storage holding exactly 10,485,760 counts as unavailable.
        return currentSize() < limitSize();
    }

    public long currentSize() {
        if (DEBUG) {
            // Logs the backing file's state only in debug builds; the returned size comes from the
            // wrapper's content size, not from the file length.
            File file = getReferences().getFile();
            Log.i(LOG_TAG, name + " exists = " + file.exists()
                    + " isFile = " + file.isFile()
                    + " path = " + file.getPath()
                    + " size = " + file.length());
        }

        return getReferences().getContentSize();
    }

    public long limitSize() {
        return MAX_SIZE_LIMIT;
    }

    public void clear() {
        clear(false);
    }

    /**
     * commit writes synchronously and returns after the disk write, while apply writes
     * asynchronously, as with SharedPreferences.Editor.
     */
    public void clear(boolean commit) {
        if (commit) {
            getReferences().edit().clear().commit();
        } else {
            getReferences().edit().clear().apply();
        }

        //同时清理 tmp 和 store 文件夹
        SwanAppFileUtils.deleteFile(StorageUtil.getSwanAppTmpDirectory(SwanApp.getSwanAppId()));
        // Both directories are resolved from the current app id returned by SwanApp.getSwanAppId,
        // not from the app passed to the constructor.
        SwanAppFileUtils.deleteFile(StorageUtil.getSwanAppStoreDirectory(SwanApp.getSwanAppId()));
        // 索引点——要保存的值数据发生的变化，更新数值；
        Tracer.INDEX_STORAGE_SIZE.update();
    }

    /**
     * Estimates the size after replacing the key's value as current minus old value length plus
     * new value length. With current 10,000,000, old 100 and new 500 the estimate is 10,000,400,
     * which is not above 10,485,760, so the result is false. These lengths are String.length char
     * counts.
     */
    public boolean isOverLimit(@NonNull String key, @NonNull String value) {
        String originValue= getReferences().getString(key, "");
        int originValueSize = originValue.length();
        int valueSize = value.length();
        long currentSize = currentSize();
        long newStorageSize = currentSize - originValueSize + valueSize;
        return newStorageSize > limitSize();
    }

    /**
     * 获取存储文件的file对象
     * @param storgeDir 本地存储文件路径
     */
    public FileInfo getSavedFileInfo(@NonNull String storgeDir) {
        // Fills only size and last-modified time and leaves path unset; a directory or missing
        // path gives null.
        File file = new File(storgeDir);
        if (file.isFile()) {
            FileInfo fileInfo = new FileInfo();
            fileInfo.setSize(file.length());
            fileInfo.setCreatedTime(file.lastModified());
            return fileInfo;
        }
        return null;
    }

    /**
     * 获取当前小程序的文件列表
     */
    public List<FileInfo> getSavedFileList() {
        // Returns null when the current app's store directory cannot be resolved, or when it does
        // not exist as a directory.
        String appKey = SwanApp.getSwanAppId();
        String storageDir = StorageUtil.getSwanAppStoreDirectory(appKey);
        if (TextUtils.isEmpty(storageDir)) {
            return null;
        }
        return getSavedFileList(storageDir);
    }

    /**
     * 获取指定路径下所有文件列表
     * @param srcPath 文件路径
     */
    public List<FileInfo> getSavedFileList(@NonNull String srcPath) {
        if (DEBUG) {
            Log.d(LOG_TAG, "——> getSavedFileList:  " + "dir " + srcPath);
        }
        File fileList = new File(srcPath);
        if (fileList.exists() && fileList.isDirectory()) {
            return getSavedFileList(fileList);
        }
        return null;
    }

    /**
     * 遍历所有文件
     */
    public List<FileInfo> getSavedFileList(File fileList) {
        // Flattens depth-first: a file yields a one-element list and a directory the joined lists
        // of its children. Directories never appear themselves, and an empty directory yields an
        // empty list. A child directory whose listFiles returns null adds nothing, but at the top
        // level that case returns null.
        if (fileList == null || !fileList.exists()) {
            return null;
        }

        if (DEBUG) {
            Log.d(LOG_TAG, "——> getSavedFileList: " + fileList.getAbsolutePath());
        }

        FileInfo fileInfo;
        List<FileInfo> list = new ArrayList<>();

        if (fileList.isFile()) {
            fileInfo = new FileInfo();
            fileInfo.setPath(fileList.getAbsolutePath());
            fileInfo.setSize(fileList.length());
            fileInfo.setCreatedTime(fileList.lastModified());
            list.add(fileInfo);
        } else {
            File[] files = fileList.listFiles();
            if (files == null) {
                return null;
            }

            for (File file : files) {
                List<FileInfo> fileInfoList = getSavedFileList(file);
                if (fileInfoList != null) {
                    list.addAll(list.size(), fileInfoList);
                }
            }
        }

        return list;
    }

    /**
     * Returns 2002 for an existing regular file above MAX_SIZE_LIMIT, 2000 for one within it, and
     * 2001 when the path is missing or is not a regular file.
     */
    public int checkFilePath(@NonNull String srcPath) {
        File file = new File(srcPath);
        if (file.exists() && file.isFile()) {
            if (file.length() > MAX_SIZE_LIMIT) {
                return 2002;
            } else {
                return 2000;
            }
        }
        return 2001;
    }

    /**
     * 返回存储的文件名称
     * @param srcPath 临时文件路径
     */
    public String getFileName(String srcPath) {
        // A trailing separator means a directory path with no file name. For "/tmp/a/b.png" the
        // last separator is at index 6, so the substring from 7 gives "b.png"; a path with no
        // separator returns null.
        if (TextUtils.isEmpty(srcPath) || srcPath.endsWith(File.separator)) {
            return null;
        }
        int lastIndex = srcPath.lastIndexOf(File.separator);
        int len = srcPath.length();
        if (lastIndex != INVALID_INDEX && len > lastIndex) {
            return srcPath.substring(lastIndex + ONE_INCREAMENT, len);
        }
        return null;
    }

    /**
     * 使用原始文件名进行文件存储
     * @param srcPath 临时文件路径
     * @return 存储后的绝对路径，失败时为空字符串
     */
    public String saveFile(String srcPath) {
        String path = "";
        String appKey = SwanApp.getSwanAppId();
        String swanAppStoreDirectory = StorageUtil.getSwanAppStoreDirectory(appKey);
        if (TextUtils.isEmpty(swanAppStoreDirectory)) {
            return path;
        }

        String fileName = getFileName(srcPath);
        if (fileName == null) {
            return path;
        }

        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            // The copy keeps the original file name, and FileOutputStream truncates an existing
            // file, so saving another file with the same name replaces the earlier copy.
            File dst = getStorageFile(swanAppStoreDirectory, fileName);
            File src = new File(srcPath);
            input = new FileInputStream(src);
            output = new FileOutputStream(dst);
            byte[] buf = new byte[SIZE_BUFFER];
            int bytesRead;
            // Copies in 1024-byte chunks; path is set only after the whole stream is copied, so
            // any exception leaves the "" return value.
            while ((bytesRead = input.read(buf)) != -1) {
                output.write(buf, 0, bytesRead);
                output.flush();
            }
            path = dst.getAbsolutePath();
        } catch (FileNotFoundException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            // Both streams are closed in finally, whether the copy succeeded or not.
            SwanAppFileUtils.closeSafely(input);
            SwanAppFileUtils.closeSafely(output);
        }
        return path;
    }
}
