package com.huawei.fastapp;

import android.content.Context;

/**
 * The "open other apps" (arouse) choices: whether a web page may open hosted apps directly. The web-jump list hook
 * (WebJumpConfig) is its implementation; refresh applies one choice to every remembered app.
 */
public interface ArouseManagement {
    void refresh(Context context, boolean isJumpDirectly);
}
