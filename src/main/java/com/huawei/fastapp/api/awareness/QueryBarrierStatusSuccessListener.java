/*
 * Turns a successful status query into the JavaScript answer. The status for the queried id
 * becomes a success payload whose status field holds the present status. A response without that
 * id answers 200 and is reported to BI as a failure.
 */
package com.huawei.fastapp.api.awareness;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.kit.awareness.barrier.BarrierQueryResponse;
import com.huawei.hms.kit.awareness.barrier.BarrierStatus;
import com.huawei.quickapp.framework.common.Result;

public class QueryBarrierStatusSuccessListener implements OnSuccessListener<BarrierQueryResponse> {

    private final QueryBarrierStatusAuthCallback authCallback;

    public QueryBarrierStatusSuccessListener(QueryBarrierStatusAuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    @Override
    public void onSuccess(BarrierQueryResponse response) {
        // The response map is read by the same barrierId that was queried; any other entries in it
        // are ignored.
        BarrierStatus barrierStatus = response.getBarrierStatusMap().getBarrierStatus(authCallback.barrierId);
        if (barrierStatus != null) {
            JSONObject info = new JSONObject();
            info.put("status", barrierStatus.getPresentStatus());
            AwarenessModule.callbackJs(authCallback.callback, Result.builder().success(info));
        } else {
            FastLogUtils.eF("AwarenessModule", "getBarrierLastStatus: onSuccess but barrierStatus is null!");
            AwarenessModule.callbackJs(authCallback.callback, (Result.builder().fail("no such barrier",
                    200)));
            authCallback.awarenessModule.reportErrorToBI(authCallback.context, 200,
                    "getBarrierLastStatus: onSuccess but barrierStatus is null", false);
        }
    }
}
