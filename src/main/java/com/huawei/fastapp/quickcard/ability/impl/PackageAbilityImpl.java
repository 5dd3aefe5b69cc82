/*
 * Forwards a hasInstalled query to the quick.package module through the instance's
 * QuickAppModuleManager. It sends the converted parameters serialized with toJSONString and
 * replies through an InvokeCallback built from the original map.
 */
package com.huawei.fastapp.quickcard.ability.impl;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.FastModule;
import com.huawei.fastapp.InvokeCallback;
import com.huawei.fastapp.PackageAbility;
import com.huawei.fastapp.QuickAppModuleManager;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.common.Result;

import android.util.Log;

import java.util.Map;

public class PackageAbilityImpl extends FastModule implements PackageAbility {
    public static final String TAG = "PackageAbilityImpl";

    public PackageAbilityImpl(FastSDKInstance fastSDKInstance) {
        super(fastSDKInstance);
    }

    @Override
    public void hasInstalled(Map<String, Object> param) {
        // Null params return without invoking any callback.
        if (param == null) {
            return;
        }
        JSON paramJSON = getModuleMethodParams(param);
        QuickAppModuleManager manager = instance.getLifecycleDispatcher();
        try {
            manager.invokeModuleMethod("quick.package", "hasInstalled",
                    paramJSON.toJSONString(), new InvokeCallback(instance, param));
        } catch (Exception e) {
            Log.e(TAG, "invoke hasInstalled failed", e);
            // Any exception from dispatch is logged and reported to the same caller as a failure
            // with code 200.
            new InvokeCallback(instance, param).invoke(Result.builder().fail("invoke hasInstalled failed", 200));
        }
    }
}
