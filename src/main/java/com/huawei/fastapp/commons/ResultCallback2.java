package com.huawei.fastapp.commons;

import android.content.Context;

/**
 * The callback for result.
 */
public interface ResultCallback2 {

    /**
     * Callback result.
     *
     * @param context Android Context
     * @param pkgName package name
     * @param resultCode ResultCode
     * @param msg message
     */
    void onFinish(Context context, String pkgName, int resultCode, String msg);
}
