package com.huawei.fastapp.app.game;

import android.os.Bundle;

import com.huawei.fastapp.LoaderConstants;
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
        // Set before super.onCreate so the mode is already in place while the superclass runs.
        loaderMode = LoaderConstants.DEFAULT_MODE;
        super.onCreate(savedInstanceState);
    }
}
