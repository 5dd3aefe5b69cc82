// Stand-in for the HMS Awareness kit's barrier query: the labels whose status is asked for.
package com.huawei.hms.kit.awareness.barrier;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class BarrierQueryRequest {
    private final List<String> barrierLabels;

    private BarrierQueryRequest(List<String> barrierLabels) {
        this.barrierLabels = barrierLabels;
    }

    public static BarrierQueryRequest forBarriers(String... barrierLabels) {
        return new BarrierQueryRequest(Collections.unmodifiableList(Arrays.asList(barrierLabels)));
    }

    public List<String> getBarrierLabels() {
        return barrierLabels;
    }
}
