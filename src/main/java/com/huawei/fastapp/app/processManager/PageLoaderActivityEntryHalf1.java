/*
 * Half-screen page loader that sets appPackageName to LAUNCHER_PROCESS_1 before
 * PageLoaderActivityEntryHalf's onCreate enables half-screen mode.
 */
package com.huawei.fastapp.app.processManager;

import android.os.Bundle;

import com.huawei.fastapp.ProcessUtils;

public class PageLoaderActivityEntryHalf1 extends PageLoaderActivityEntryHalf {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        appPackageName = ProcessUtils.LAUNCHER_PROCESS_1;
        super.onCreate(savedInstanceState);
    }
}
