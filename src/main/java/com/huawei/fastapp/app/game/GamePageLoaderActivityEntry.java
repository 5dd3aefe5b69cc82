package com.huawei.fastapp.app.game;

import android.os.Bundle;

import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.app.PageLoaderActivity;

/**
 * game page launcher activity
 *
 */
public class GamePageLoaderActivityEntry extends PageLoaderActivity {
    /**
     * entry point
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the launcher process is already in place during base setup
        // (the page loader's process name, as PageLoaderActivityEntry0 sets it: the default
        // launcher process).
        appPackageName = ProcessUtils.LAUNCHER_PROCESS_0;
        super.onCreate(savedInstanceState);
    }
}
