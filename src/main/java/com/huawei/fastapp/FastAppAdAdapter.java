package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;

/**
 * The host's side of the games' grid ads: whether the add-shortcut prompt may show on an activity,
 * and opening another game from an ad.
 */
public interface FastAppAdAdapter {
    boolean canShowAddShortcut(Activity activity);

    void jumpToGame(Context context, String currentGamePkgName, String openGamePkgName, String thirdId,
            String gepInfo);
}
