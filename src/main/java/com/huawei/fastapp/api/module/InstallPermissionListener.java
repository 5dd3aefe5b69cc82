/*
 * Receives the shortcut ability status for install and either fails the JS call or posts
 * tryInstall to the main thread through InstallTask.
 */
package com.huawei.fastapp.api.module;

import com.huawei.fastapp.ResultCallback;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

public class InstallPermissionListener implements ResultCallback<Integer> {

    public final ShortcutModule module;
    public final JSCallback callback;
    public final String data;

    public InstallPermissionListener(ShortcutModule module, JSCallback callback, String data) {
        this.module = module;
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void onResult(Integer integer) {
        // Status 1 fails the call with code 200 and 0 continues to the dialog. Any other value
        // matches neither branch, so the callback is not invoked here.
        if (integer.intValue() == 1) {
            callback.invoke(Result.builder().fail("do not allow to create shortcut", 200));
        } else if (integer.intValue() == 0) {
            // tryInstall builds and shows the confirmation dialog, which needs the main thread.
            ThreadPools2.mainExecutor().execute(new InstallTask(this));
        }
    }
}
