/*
 * Runs the shared PageLoaderActivity with appPackageName fixed to ProcessUtils.LAUNCHER_PROCESS_3.
 */
package com.huawei.fastapp.app.processManager;

import android.os.Bundle;

import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.app.PageLoaderActivity;

/**
 * Entry class for fastapp page activity
 */
public class PageLoaderActivityEntry3 extends PageLoaderActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the base class already has it while creating.
        appPackageName = ProcessUtils.LAUNCHER_PROCESS_3;
        super.onCreate(savedInstanceState);
    }
}
