package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.hmf.dynamicmodule.manager.impl.DynamicModuleInfo;

import java.io.File;

/**
 * A dynamic module's local record holds only while its file is there with the recorded size; a record without a
 * file name has nothing to check.
 */
public final class ModuleInfoValidator {
    private ModuleInfoValidator() {
    }

    public static boolean isValid(DynamicModuleInfo info) {
        if (TextUtils.isEmpty(info.getFileName())) {
            return true;
        }
        File file = new File(info.getStorageDir(), info.getFileName());
        return file.isFile() && file.length() == info.moduleInfo.fileSize;
    }
}
