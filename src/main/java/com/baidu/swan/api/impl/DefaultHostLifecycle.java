/*
 * Host lifecycle listener whose foreground and background transition callbacks both ignore the
 * activity and do nothing.
 */
package com.baidu.swan.api.impl;

import android.app.Activity;

import com.baidu.swan.api.interfaces.ISwanHostLifecycle;

public class DefaultHostLifecycle implements ISwanHostLifecycle {

    @Override
    public void onForegroundToBackground(Activity activity) {

    }

    @Override
    public void onBackgroundToForeground(Activity activity) {

    }
}
