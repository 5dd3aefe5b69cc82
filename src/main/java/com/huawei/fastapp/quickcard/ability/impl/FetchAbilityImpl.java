/*
 * Forwards a card's fetch request to the quick.fetch module through the instance's
 * QuickAppModuleManager. It passes the converted parameters as a JSON object and replies through
 * an InvokeCallback built from the original map.
 */
package com.huawei.fastapp.quickcard.ability.impl;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastModule;
import com.huawei.fastapp.InvokeCallback;
import com.huawei.fastapp.QuickAppModuleManager;
import com.huawei.fastapp.QuickFetcher;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.common.Result;

import android.util.Log;

import java.util.Map;

public class FetchAbilityImpl extends FastModule implements QuickFetcher {
    public static final String TAG = "FetchAbilityImpl";

    public FetchAbilityImpl(FastSDKInstance fastSDKInstance) {
        super(fastSDKInstance);
    }

    @Override
    public void fetch(Map<String, Object> param) {
        // Null params return silently, and no callback runs.
        if (param == null) {
            return;
        }
        JSONObject paramJSON = getModuleMethodParams(param);
        QuickAppModuleManager manager = instance.getLifecycleDispatcher();
        try {
            manager.invokeModuleMethod("quick.fetch", "fetch", paramJSON,
                    new InvokeCallback(instance, param));
        } catch (Exception e) {
            Log.e(TAG, "invoke quick.fetch failed", e);
            // If dispatch throws, a callback built from the same map receives a failure with code
            // 200, so the caller still gets an answer.
            new InvokeCallback(instance, param).invoke(Result.builder().fail("invoke quick.fetch failed", 200));
        }
    }
}
