// Stand-in for the HMS Awareness kit's barrier query answer.
package com.huawei.hms.kit.awareness.barrier;

public final class BarrierQueryResponse {
    private final BarrierStatusMap barrierStatusMap;

    public BarrierQueryResponse(BarrierStatusMap barrierStatusMap) {
        this.barrierStatusMap = barrierStatusMap;
    }

    public BarrierStatusMap getBarrierStatusMap() {
        return barrierStatusMap;
    }
}
