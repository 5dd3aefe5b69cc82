package com.huawei.fastapp;

import android.app.Activity;

/**
 * Activity结果回调。
 */
public interface ActivityResultCallback {
    /**
     * 回调方法。
     *
     * @param data Activity
     * @param resultCode 结果码
     */
    void onResult(Activity data, int resultCode);
}
