package com.huawei.fastapp;

import com.huawei.fastapp.album.util.ProcessActivityResolver;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Where an album screen is opened from: the callers name their process before they open a picker,
 * and the multi-file picker is the entry of the calling app's process (ProcessActivityResolver), so
 * that the result callbacks set in that process are the ones the screen calls.
 */
public final class ClassResolver {
    private static final String TAG = "ClassResolver";

    private ClassResolver() {
    }

    /**
     * Records (in the log) the process that opens an album screen; the screen's entry is resolved
     * in that same process.
     */
    public static void setProcessName(String processName) {
        FastLogUtils.iF(TAG, "album opened from process: " + processName);
    }

    public static Class<?> getMultiFilePickActivityClass() {
        return ProcessActivityResolver.getMultiFilePickActivity();
    }
}
