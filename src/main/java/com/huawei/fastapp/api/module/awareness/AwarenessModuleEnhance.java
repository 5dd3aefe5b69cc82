/*
 * Wraps each JS-exposed awareness call of AwarenessModule with a reporting step. Every override
 * first sends a report through BiReporter2 and then delegates to the superclass with the same
 * arguments. The overrides carry their own JSMethod annotations with the same threading options.
 * Nothing is stored between calls.
 */
package com.huawei.fastapp.api.module.awareness;

import androidx.annotation.Nullable;

import com.huawei.fastapp.app.bi.BiReporter2;
import com.huawei.fastapp.core.FastSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

/**
 * 使用@JsMethod注解的方法需要增强
 *
 */
public class AwarenessModuleEnhance extends AwarenessModule {
    private static final String TAG = "AwarenessModuleEnhance";

    /**
     * Reports only when the module's instance is a FastSDKInstance, using its context and package
     * name; for any other instance the call goes on without a report.
     */
    private void reportAwareness() {
        if (mWXSDKInstance instanceof FastSDKInstance) {
            FastSDKInstance instance = (FastSDKInstance) mWXSDKInstance;
            BiReporter2.getInstance()
                .report(instance.getContext(), instance.getPackageInfo().getPackageName(), "", TAG,
                    "report awareness", "report awareness");
        }
    }

    @Override
    @JSMethod(uiThread = false)
    public void addBarrier(String param, @Nullable JSCallback blockCallback) {
        reportAwareness();
        super.addBarrier(param, blockCallback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void deleteBarrier(String param, @Nullable JSCallback blockCallback) {
        reportAwareness();
        super.deleteBarrier(param, blockCallback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void enterLocationBarrier(String param, @Nullable JSCallback blockCallback) {
        reportAwareness();
        super.enterLocationBarrier(param, blockCallback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void exitLocationBarrier(String param, @Nullable JSCallback blockCallback) {
        reportAwareness();
        super.exitLocationBarrier(param, blockCallback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void getBarrierLastStatus(String param, @Nullable JSCallback blockCallback) {
        reportAwareness();
        super.getBarrierLastStatus(param, blockCallback);
    }

    @Override
    @JSMethod(promise = false, uiThread = false)
    public String getProvider(@Nullable JSCallback blockCallback) {
        reportAwareness();
        return super.getProvider(blockCallback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void stayLocationBarrier(String param, @Nullable JSCallback blockCallback) {
        reportAwareness();
        super.stayLocationBarrier(param, blockCallback);
    }
}
