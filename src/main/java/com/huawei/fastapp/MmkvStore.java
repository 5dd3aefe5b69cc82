package com.huawei.fastapp;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.io.File;

public class MmkvStore {

    public static final String MMKV_NAME = "QuickAppMmkv";

    public static final String JUMP_USER_REJECT = "jumpUserReject";

    public static final String TAG_NAME = "tagName";

    public static final String LAST_UPDATE_TIME = "lastUpdateTime";

    /**
     * Clears the store first, then deletes the file named after the package and its ".crc"
     * companion under the path from MMKV.getRootDir(). Failed deletes and exceptions in that part are
     * ignored.
     */
    public static void clearPackageData(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // This call sits outside the try, so an exception from it reaches the caller.
        getMmkv(packageName).clearAll();
        try {
            String filePath = MMKV.getRootDir() + "/" + packageName;
            new StringBuilder().append("deleteFile, filePath: ").append(filePath);
            File mmkvFile = new File(filePath);
            if (mmkvFile.exists()) {
                boolean isSuccess = mmkvFile.delete();
                new StringBuilder().append("delete mmkvFile: ").append(isSuccess);
            }

            File crcFile = new File(filePath + ".crc");
            if (crcFile.exists()) {
                boolean isSuccess = crcFile.delete();
                new StringBuilder().append("delete crcFile: ").append(isSuccess);
            }
        } catch (Exception e) {
            // pass
        }
    }

    /**
     * 根据包名拿到对应包的mmkv值
     *
     * @return MMKV
     */
    public static MMKV getMmkv(String packageName) {
        return MMKV.mmkvWithID(packageName, 2);
    }

    /**
     * True when QuickAppInfo2's current package name is null or empty.
     */
    public static boolean isUserIdEmpty() {
        return TextUtils.isEmpty(QuickAppInfo2.getInstance().getPackageName());
    }

}
