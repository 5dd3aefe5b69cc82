/*
 * Registers as the service.petalpay module and passes both pay calls, with their argument and
 * callback unchanged, to a single PayCheckoutQuickSDKOpenModule. That inner module is built on the
 * first pay call, takes this module's name and instance, and receives every later instance change.
 */
package com.huawei.fastapp.api.proxy.petalpay;

import com.huawei.fastapp.TargetType;
import com.huawei.petalpayquickapp.PayCheckoutQuickSDKOpenModule;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;

/**
 * service.petalpay as the registry names it: hands the two pay calls to the Petal Pay quick-app module, on
 * the same instance, and its result to the page's callback.
 */
@Module(name = "service.petalpay")
public class PetalPayProxy extends QAModule {
    /**
     * Stays null until the first pay call, so pages that never pay never build the inner module.
     */
    private PayCheckoutQuickSDKOpenModule payModule;

    @Override
    public void setQASDKInstance(QASDKInstance instance) {
        super.setQASDKInstance(instance);
        // Before the first pay call there is no inner module to update; getPayModule reads
        // mQASDKInstance when it builds one, so setting the instance before or after that call
        // leaves both modules on the same instance.
        if (payModule != null) {
            payModule.setQASDKInstance(instance);
        }
    }

    private PayCheckoutQuickSDKOpenModule getPayModule() {
        if (payModule == null) {
            payModule = new PayCheckoutQuickSDKOpenModule();
            // The name is copied so the inner module works under this module's own name; the
            // instance comes next, from the field.
            payModule.setModuleName(getModuleName());
            payModule.setQASDKInstance(mQASDKInstance);
        }
        return payModule;
    }

    @JSMethod(target = "service.petalpay", targetType = TargetType.MODULE)
    public void startQuickAppPay(String mercOrderApply, JSCallback callback) {
        getPayModule().startQuickAppPay(mercOrderApply, callback);
    }

    @JSMethod(target = "service.petalpay", targetType = TargetType.MODULE)
    public void startQuickAppIsvPay(String mercOrderApply, JSCallback callback) {
        getPayModule().startQuickAppIsvPay(mercOrderApply, callback);
    }
}
