package com.huawei.fastapp;

import android.graphics.drawable.Drawable;

/**
 * The answer to a game cover request (GameCoverManager.handleCoverUrl), given once on the main
 * thread: the cover drawable, or a code and message saying why there is none.
 */
public interface CoverCallback {
    void onSuccess(Drawable drawable);

    void onFailed(int code, String msg);
}
