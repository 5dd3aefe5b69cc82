package com.baidu.swan.apps.screenshot.capturelongscreen;

import android.graphics.Bitmap;

import com.baidu.swan.apps.api.result.SwanApiResult;

/**
 * The answer of a long screenshot: the finished image, or why it failed.
 */
public interface OnSwanAppLongScreenShotCallback {
    void onSuccess(Bitmap bitmap);

    void onFail(SwanApiResult result);
}
