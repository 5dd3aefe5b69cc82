// Stand-in for the HMS Awareness kit's barrier client (context fences): there is no awareness service on this
// machine, so adding, deleting and querying barriers fail through their tasks (the callers' failure paths).
package com.huawei.hms.kit.awareness;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.kit.awareness.barrier.BarrierQueryRequest;
import com.huawei.hms.kit.awareness.barrier.BarrierQueryResponse;
import com.huawei.hms.kit.awareness.barrier.BarrierUpdateRequest;
import com.huawei.hms.kit.awareness.quickapp.SubAppInfo;

public class BarrierClient {
    private SubAppInfo subAppInfo;

    /**
     * The quick app the following requests are made for.
     */
    public void setSubAppInfo(SubAppInfo subAppInfo) {
        this.subAppInfo = subAppInfo;
    }

    public Task<Void> updateBarriers(BarrierUpdateRequest request) {
        return updateBarriers(request, Boolean.FALSE);
    }

    public Task<Void> updateBarriers(BarrierUpdateRequest request, Boolean autoRemove) {
        return Tasks.fromException(unavailable());
    }

    public Task<BarrierQueryResponse> queryBarriers(BarrierQueryRequest request) {
        return Tasks.fromException(unavailable());
    }

    private Exception unavailable() {
        String app = subAppInfo == null ? "" : " for " + subAppInfo;
        return new IllegalStateException("awareness service unavailable" + app);
    }
}
