/*
 * Checks whether the IAP environment is ready and converts the reply body into an IsEnvReadyResult
 * carrying the return code, account flag, country and carrier id. The constructor fixes the
 * request payload, and a parses the reply and completes the task.
 */
package com.huawei.hms.iap;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.JsonUtil;

/**
 * 处理purchases的初始化检查方法，解析返回的信息并放入task中，返回到接口调用方。
 *
 */
public class IsEnvReadyTaskApiCall extends a_2<e, IsEnvReadyResult> {
    public IsEnvReadyTaskApiCall(String uri, String transactionId, boolean useHighApiLevel) {
        // The request body is always JsonUtil.createJsonString(null), so callers cannot supply a
        // payload for this check.
        super(uri, JsonUtil.createJsonString(null), transactionId);
        // API level 4 is set only when requested; otherwise the level stays at whatever a_2 sets
        // by default.
        if (useHighApiLevel) {
            setApiLevel(4);
        }
    }

    @Override // com.huawei.hms.iap.a_2
    public void a(@NonNull TaskCompletionSource<IsEnvReadyResult> taskCompletionSource, @NonNull ResponseErrorCode responseErrorCode, String body) {
        HMSLog.i("IsEnvReadyTaskApiCall", "dealSuccess");
        IsEnvReadyResult isEnvReadyResult = new IsEnvReadyResult();
        com.huawei.hms.iap.entity.b isEnvReadyResp = new com.huawei.hms.iap.entity.b();
        // An empty body leaves the entity at its defaults, and the result is still delivered.
        if (!TextUtils.isEmpty(body)) {
            JsonUtil.jsonToEntity(body, isEnvReadyResp);
        }
        isEnvReadyResult.setReturnCode(isEnvReadyResp.getReturnCode());
        isEnvReadyResult.setStatus(a(responseErrorCode));
        isEnvReadyResult.setAccountFlag(isEnvReadyResp.getAccountFlag());
        isEnvReadyResult.setCountry(isEnvReadyResp.getCountry());
        isEnvReadyResult.setCarrierId(isEnvReadyResp.getCarrierId());
        taskCompletionSource.setResult(isEnvReadyResult);
    }
}
