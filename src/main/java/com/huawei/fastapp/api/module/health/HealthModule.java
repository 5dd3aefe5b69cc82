/*
 * Registers a "service.health" module for JS whose three methods all report that step data is
 * unsupported. The two step getters fail with code 1001, and hasStepsOfDay succeeds with
 * {"support": false}. Each method first records the API call in HealthStatistics when the module
 * has an SDK instance, and then always answers through the callback.
 */
package com.huawei.fastapp.api.module.health;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.HealthStatistics;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.BatchMode;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

@Module(name = "service.health", registerType = BatchMode.BATCH)
public class HealthModule extends QAModule {
    @JSMethod(target = "service.health", targetType = TargetType.MODULE)
    public void getLastWeekSteps(JSCallback callback) {
        // Without an SDK instance the statistics call is skipped, but the callback is still
        // invoked.
        if (this.mQASDKInstance != null) {
            HealthStatistics.recordApiInvoke(this.mQASDKInstance.getContext(), "HealthModule", "getLastWeekSteps");
        }
        // The callback must be non-null; the failure message names the method and uses code 1001.
        callback.invoke(Result.builder().fail("not support getLastWeekSteps", 1001));
    }

    @JSMethod(target = "service.health", targetType = TargetType.MODULE)
    public void getTodaySteps(JSCallback callback) {
        if (this.mQASDKInstance != null) {
            HealthStatistics.recordApiInvoke(this.mQASDKInstance.getContext(), "HealthModule", "getTodaySteps");
        }
        callback.invoke(Result.builder().fail("not support getTodaySteps", 1001));
    }

    @JSMethod(target = "service.health", targetType = TargetType.MODULE)
    public void hasStepsOfDay(JSCallback callback) {
        if (this.mQASDKInstance != null) {
            HealthStatistics.recordApiInvoke(this.mQASDKInstance.getContext(), "HealthModule", "hasStepsOfDay");
        }
        // This is a success result carrying support=false rather than a failure, so JS callers
        // must test the flag.
        JSONObject responseJson = new JSONObject();
        responseJson.put("support", false);
        callback.invoke(Result.builder().success(responseJson));
    }
}
