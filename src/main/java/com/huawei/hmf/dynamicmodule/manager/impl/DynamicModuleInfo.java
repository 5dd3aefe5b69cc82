/*
 * Stores one module's state as JSON through ModuleInfoStore: the current module info, the newer
 * info from the last check, the update status, and the local file name. The storage folder is not
 * a JSON field. It is read from the TmpFileManager instance on each build, so that manager must
 * exist first, as DynamicModuleManagerDefine.initialize sets it up.
 */
package com.huawei.hmf.dynamicmodule.manager.impl;

import android.text.TextUtils;

import com.huawei.hmf.dynamicmodule.manager.DynamicModuleLog;

import java.io.File;

public class DynamicModuleInfo {

    private static final String TAG = "DynamicModuleInfo";

    @JsonField("moduleInfo")
    public ModuleInfo moduleInfo = new ModuleInfo();

    @JsonField("newModuleInfo")
    public ModuleInfo newModuleInfo = new ModuleInfo();

    @JsonField("updateStatus")
    public int updateStatus;

    @JsonField("fileName")
    private String fileName;

    private final String storageDir = TmpFileManager.peekInstance().getDirectory();

    public DynamicModuleInfo(ModuleInfo moduleInfo) {
        this.moduleInfo = moduleInfo;
    }

    public DynamicModuleInfo() {
    }

    /**
     * The file name is cleared even when the delete fails. After that the record no longer points
     * at the file.
     */
    public void clearFile() {
        if (!TextUtils.isEmpty(fileName)) {
            File oldFile = new File(storageDir, fileName);
            if (oldFile.exists() && !oldFile.delete()) {
                DynamicModuleLog.LOG.w(TAG, "delete dynamic file failed");
            }
            fileName = null;
        }
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Returns null when no name is stored or the file is gone, so a stale name never yields a
     * path.
     */
    public String getFilePath() {
        if (!TextUtils.isEmpty(fileName) && new File(storageDir, fileName).exists()) {
            return new File(storageDir, fileName).getAbsolutePath();
        }
        return null;
    }

    public String getStorageDir() {
        return storageDir;
    }

    public String getFileName() {
        return fileName;
    }
}
