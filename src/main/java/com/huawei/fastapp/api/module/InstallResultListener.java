/*
 * Turns an integer permission result into one of two outcomes: a failure reply to the JavaScript
 * caller, or a background shortcut install run by InstallTask on the shortcut executor. The
 * listener passes itself to InstallTask, so its three fields are the data that task works from.
 */
package com.huawei.fastapp.api.module;

import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.ResultCallback;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.util.concurrent.ExecutorService;

public class InstallResultListener implements ResultCallback<Integer> {
    public final String params;
    public final JSCallback callback;
    public final ShortcutModule shortcutModule;

    public InstallResultListener(final ShortcutModule shortcutModule,
                                 final JSCallback callback,
                                 final String params) {
        this.shortcutModule = shortcutModule;
        this.callback = callback;
        this.params = params;
    }

    /**
     * A code other than 0 or 1 leaves the callback uninvoked, and a null code throws when it is
     * unboxed for the comparison.
     */
    @Override
    public void onResult(Integer errorCode) {
        // 1: 不允许创建快捷方式, 0: 允许创建
        if (errorCode == 1) {
            callback.invoke(Result.builder().fail("do not allow to create shortcut",
            200));
        } else if (errorCode == 0) {
            ExecutorService shortcutExecutorService = ExecutorHolder.getShortcutExecutor();
            shortcutExecutorService.execute(new InstallTask(this));
        }
    }
}
