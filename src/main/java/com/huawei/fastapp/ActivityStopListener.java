package com.huawei.fastapp;

import android.app.Activity;

/**
 * 查看 Activity Stopped 方法是否被调用
 */
public interface ActivityStopListener {
    /**
     * 方法 Called 只有在 Activity Stopped 之后才调用。
     *
     * @param activity 传递 activity 参数
     */
    void onActivityStopped(Activity activity);
}
