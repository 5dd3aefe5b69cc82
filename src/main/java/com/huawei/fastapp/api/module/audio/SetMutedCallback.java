/*
 * Handles the result of a background mute request. It reports the result through the BI adapter
 * when one exists. Unless the result is 1, it posts a SetMutedTask to the JS thread executor,
 * which applies the muted flag stored here.
 */
package com.huawei.fastapp.api.module.audio;

import android.content.Context;

import com.huawei.fastapp.AppInfo9;
import com.huawei.fastapp.AppInfoUtils;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.Callback2;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;

/**
 * SetMutedCallback
 */
public class SetMutedCallback implements Callback2<Integer> {
    /**
     * audioModule
     */
    final AudioModule audioModule;
    /**
     * context
     */
    private final Context context;
    /**
     * muted
     */
    final boolean muted;

    /**
     * Constructor
     *
     * @param audioModule audio module
     * @param context     context
     * @param muted       mute
     */
    SetMutedCallback(AudioModule audioModule, Context context, boolean muted) {
        this.audioModule = audioModule;
        this.context = context;
        this.muted = muted;
    }

    @Override
    public void onResult(Integer result) {
        new StringBuilder().append("setMuted in background:").append(result);
        BiNormAdapter adapter = QASDKManager.getInstance().getmBiNormAdapter();
        // A null adapter only skips the permission report; the mute handling below still runs.
        if (adapter != null) {
            adapter.reportPermission(context, AppInfo9.getInstance().getAppId(), "hw.authorize",
                    AppInfoUtils.getPackageName(audioModule.mQASDKInstance), result);
        }
        // Result is unboxed here, so it must be non-null. Example: 0 posts the task and muting is
        // applied; 1 stops after the report.
        if (result.intValue() != 1) {
            QABridgeManager.getInstance().jsThreadExecutor(
                    new SetMutedTask(this));
        }
    }
}
