/*
 * Asks IAP whether sandbox purchases are possible and fills an IsSandboxActivatedResult from the
 * reply: whether the user and APK are sandbox ones, plus the version in the APK and the version
 * from the market. The constructor forwards its arguments to a_2, a parses the reply and completes
 * the task, and getMinApkVersion raises the version required for this call.
 */
package com.huawei.hms.iap;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.iap.entity.IsSandboxActivatedResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.JsonUtil;

/**
 * 当调用该接口时，支付服务（以下简称“IAP”）将检测app是否可以购买沙盒产品。
 *
 */
public class IsSandboxActivatedTaskApiCall extends a_2<e, IsSandboxActivatedResult> {
    public IsSandboxActivatedTaskApiCall(String uri, String json, String transactionId) {
        super(uri, json, transactionId);
    }

    @Override // com.huawei.hms.iap.a_2
    public void a(@NonNull TaskCompletionSource<IsSandboxActivatedResult> taskCompletionSource, ResponseErrorCode responseErrorCode, String body) {
        HMSLog.i("IsSandboxActivatedTaskApiCall", "dealSuccess");
        com.huawei.hms.iap.entity.c sandboxResp = new com.huawei.hms.iap.entity.c();
        // An empty body skips parsing, so every copied field keeps the entity's default value.
        if (!TextUtils.isEmpty(body)) {
            JsonUtil.jsonToEntity(body, sandboxResp);
        }
        IsSandboxActivatedResult isSandboxActivatedResult = new IsSandboxActivatedResult();
        isSandboxActivatedResult.setReturnCode(sandboxResp.getReturnCode());
        isSandboxActivatedResult.setErrMsg(sandboxResp.getErrMsg());
        isSandboxActivatedResult.setIsSandboxUser(sandboxResp.getIsSandboxUser());
        isSandboxActivatedResult.setIsSandboxApk(sandboxResp.getIsSandboxApk());
        isSandboxActivatedResult.setVersionInApk(sandboxResp.getVersionInApk());
        isSandboxActivatedResult.setVersionFrMarket(sandboxResp.getVersionFrMarket());
        // The Status is built directly from the status code and error reason instead of through
        // the inherited a, so the reason text is carried into the result.
        isSandboxActivatedResult.setStatus(new Status(responseErrorCode.getStatusCode(), responseErrorCode.getErrorReason()));
        taskCompletionSource.setResult(isSandboxActivatedResult);
    }

    /**
     * The minimum APK version is set for this call alone, separate from the client-wide value in
     * IapClientBuilder.
     */
    @Override
    public int getMinApkVersion() {
        return 40002300;
    }
}
