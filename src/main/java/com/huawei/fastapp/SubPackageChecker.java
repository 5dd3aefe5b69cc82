package com.huawei.fastapp;

import com.huawei.fastapp.core.FastSDKInstance;

import java.io.File;

/**
 * Whether a file of a hosted app's package can be read yet: sub-packages arrive after the main one,
 * so a file is there once the sub-package that holds it is unpacked.
 */
public final class SubPackageChecker {
    private SubPackageChecker() {
    }

    public static boolean isAccessible(String path, FastSDKInstance instance) {
        return path != null && instance != null && new File(path).exists();
    }
}
