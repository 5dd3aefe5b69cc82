package com.huawei.gamecenter.gepsdk.gamecomponentlite.api.opengame;

import android.content.Context;

/**
 * Opens a game by its deep link; the int is the result code.
 */
public interface IOpenGameClient {
    int openGame(Context context, OpenGameParams params);
}
