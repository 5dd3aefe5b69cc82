package com.huawei.fastapp;

import android.app.Activity;

/**
 * The host's mini-game installer: once a game has rendered, it checks whether the game should be
 * installed (a first launch) or offered as a home-screen shortcut.
 */
public interface MiniGameInstaller {
    void checkNeedInstallMiniGames(Activity activity, AppInfo2 appInfo);

    void checkNeedCreateShortcut(Activity activity, AppInfo2 appInfo);
}
