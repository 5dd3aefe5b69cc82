/*
 * Extends the awareness JS module so that each barrier call, and the provider query, first sends a
 * usage report and then runs the inherited behaviour with the same arguments. The report is sent
 * only when the module's instance is a FastSDKInstance and a BiNormAdapter is registered;
 * otherwise the call goes straight to the parent. Because reporting comes first, a report is sent
 * even when the inherited call then fails.
 */
package com.huawei.fastapp.api.awareness;

import androidx.annotation.Nullable;

import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * awareness接口调用时添加上报
 */
@Module(name = "system.awareness", registerType = BatchMode.BATCH, modulesExtend = "service.awareness")
public class AwarenessModuleEnhance extends AwarenessModule {
    private static final String TAG = "AwarenessModuleEnhance";

    /**
     * Reads mQASDKInstance at call time, so the report is made against whichever instance
     * currently owns the module, with the package name taken from that instance's package info.
     */
    private void reportAwareness() {
        QASDKInstance sdkInstance = this.mQASDKInstance;
        if (sdkInstance instanceof FastSDKInstance) {
            FastSDKInstance fastSDKInstance = (FastSDKInstance) sdkInstance;
            BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (biNormAdapter != null) {
                // The empty string, the tag and the repeated message are the same for every
                // awareness method, so reports differ only by context and package.
                biNormAdapter.report(fastSDKInstance.getContext(), fastSDKInstance.getPackageInfo().getPackageName(),
                        "", TAG, "report awareness", "report awareness");
            }
        }
    }

    @JSMethod(uiThread = false)
    @Override
    public void addBarrier(String arguments, @Nullable JSCallback callback) {
        reportAwareness();
        super.addBarrier(arguments, callback);
    }

    @JSMethod(uiThread = false)
    @Override
    public void deleteBarrier(String arguments, @Nullable JSCallback callback) {
        reportAwareness();
        super.deleteBarrier(arguments, callback);
    }

    @JSMethod(uiThread = false)
    @Override
    public void enterLocationBarrier(String arguments, @Nullable JSCallback callback) {
        reportAwareness();
        super.enterLocationBarrier(arguments, callback);
    }

    @JSMethod(uiThread = false)
    @Override
    public void exitLocationBarrier(String arguments, @Nullable JSCallback callback) {
        reportAwareness();
        super.exitLocationBarrier(arguments, callback);
    }

    @JSMethod(uiThread = false)
    @Override
    public void getBarrierLastStatus(String arguments, @Nullable JSCallback callback) {
        reportAwareness();
        super.getBarrierLastStatus(arguments, callback);
    }

    @JSMethod(uiThread = false, promise = false)
    @Override
    public String getProvider(@Nullable JSCallback callback) {
        reportAwareness();
        return super.getProvider(callback);
    }

    @JSMethod(uiThread = false)
    @Override
    public void stayLocationBarrier(String arguments, @Nullable JSCallback callback) {
        reportAwareness();
        super.stayLocationBarrier(arguments, callback);
    }
}
