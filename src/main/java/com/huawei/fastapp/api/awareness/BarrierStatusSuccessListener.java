/*
 * Turns a successful barrier status query into a JS reply. It looks up the barrier by the fullKey
 * held in BarrierStatusAuthCallback. When the barrier is found, the reply is a JSON object whose
 * "status" field holds the barrier's present status. When it is missing, the reply is a "no such
 * barrier" failure with code 200, and the same case is reported to BI.
 */
package com.huawei.fastapp.api.awareness;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.kit.awareness.barrier.BarrierQueryResponse;
import com.huawei.hms.kit.awareness.barrier.BarrierStatus;
import com.huawei.quickapp.framework.common.Result;

/**
 * 查询栅栏状态成功回调类
 */
public class BarrierStatusSuccessListener implements OnSuccessListener<BarrierQueryResponse> {

    private final BarrierStatusAuthCallback authCallback;

    public BarrierStatusSuccessListener(BarrierStatusAuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    @Override
    public void onSuccess(BarrierQueryResponse barrierResponse) {
        // The response map is keyed by the same fullKey that was used to build the query, so a
        // barrier that was never added gives null here.
        BarrierStatus barrierStatus = barrierResponse.getBarrierStatusMap().getBarrierStatus(authCallback.fullKey);
        if (barrierStatus != null) {
            JSONObject resultJson = new JSONObject();
            resultJson.put("status", barrierStatus.getPresentStatus());
            AwarenessModule.callbackJs(authCallback.callback, Result.builder().success(resultJson));
        } else {
            // A successful query with no entry for the key is still treated as an error and
            // reported to BI with code 200.
            FastLogUtils.eF("AwarenessModule", "getBarrierLastStatus: onSuccess but barrierStatus is null!");
            AwarenessModule.callbackJs(authCallback.callback, Result.builder().fail("no such barrier",
                    200));
            authCallback.module.reportErrorToBI(authCallback.context, 200,
                    "getBarrierLastStatus: onSuccess but barrierStatus is null", false);
        }
    }
}
