/*
 * Host callbacks fired when the mini-app activity moves between foreground and background.
 */
package com.baidu.swan.api.interfaces;

import android.app.Activity;

public interface ISwanHostLifecycle {

    //切换到后台
    void onForegroundToBackground(Activity swanAppActivity);

    //切换到前台
    void onBackgroundToForeground(Activity swanAppActivity);

}
