// Stand-in for the HMS Awareness kit's status per barrier label; a label the service does not know has none (null).
package com.huawei.hms.kit.awareness.barrier;

import java.util.HashMap;
import java.util.Map;

public final class BarrierStatusMap {
    private final Map<String, BarrierStatus> statuses = new HashMap<>();

    public void put(BarrierStatus status) {
        statuses.put(status.getBarrierLabel(), status);
    }

    public BarrierStatus getBarrierStatus(String barrierLabel) {
        return statuses.get(barrierLabel);
    }
}
