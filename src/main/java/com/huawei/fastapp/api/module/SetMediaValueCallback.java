/*
 * Receives the integer result of a background-call check for a media volume change and reports it
 * to the BI adapter if one exists. A result of 1 fails the JS callback with USER_REJECT (201). Any
 * other result hands this object to a SetMediaValueTask on the JS thread, which reads its fields
 * to set the volume.
 */
package com.huawei.fastapp.api.module;

import android.content.Context;

import com.huawei.fastapp.AppInfoHolder;
import com.huawei.fastapp.AppInfoUtils;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.DataCallback;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.common.Result;

public class SetMediaValueCallback implements DataCallback<Integer> {
    public final VolumeModule volumeModule;
    public final Context context;
    public final JSCallback callback;
    /**
     * The requested volume, kept as an untyped Object and passed unchanged to setMediaVolume by
     * the task.
     */
    public final Object value;

    /***
     * Constructor.
     *
     * @param volumeModule VolumeModule
     * @param context Context
     * @param callback JSCallback
     * @param value Object
     */
    public SetMediaValueCallback(VolumeModule volumeModule, Context context, JSCallback callback, Object value) {
        this.volumeModule = volumeModule;
        this.context = context;
        this.callback = callback;
        this.value = value;
    }

    /****
     * Handles the result of the background check.
     *
     * @param ret the data
     */
    @Override
    public void onResult(Integer ret) {
        new StringBuilder().append("setMediaValue in background:").append(ret);
        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        // With no adapter, reporting is skipped and the volume flow goes on.
        if (biNormAdapter != null) {
            biNormAdapter.reportBackgroundApiCall(context, AppInfoHolder.getInstance().getAppInfo(),
                    "setMediaValue", AppInfoUtils.getAppIdentifier(volumeModule.mQASDKInstance), ret);
        }
        if (ret == 1) {
            // A null callback means the rejection is dropped silently.
            if (callback != null) {
                callback.invoke(Result.builder().fail("USER_REJECT", 201));
            }
            return;
        }
        // Any result but 1, such as 0, goes on to set the volume.
        QABridgeManager.getInstance().jsThreadExecutor(new SetMediaValueTask(this));
    }
}
