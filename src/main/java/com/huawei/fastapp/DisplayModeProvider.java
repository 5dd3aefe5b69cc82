package com.huawei.fastapp;

import android.app.Application;

/**
 * The display mode hook (FastAppConfig.setDisplayModeProvider): FastApplicationBase answers with getDisplayMode.
 */
public interface DisplayModeProvider {
    int getDisplayMode(Application application);
}
