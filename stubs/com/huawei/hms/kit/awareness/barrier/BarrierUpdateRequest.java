// Stand-in for the HMS Awareness kit's barrier update request: the barriers to add (label, barrier,
// the intent to fire) and the labels to delete, in the order given.
package com.huawei.hms.kit.awareness.barrier;

import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BarrierUpdateRequest {
    private final Map<String, AwarenessBarrier> addedBarriers;
    private final Map<String, PendingIntent> addedIntents;
    private final List<String> deletedLabels;

    private BarrierUpdateRequest(Builder builder) {
        this.addedBarriers = Collections.unmodifiableMap(new LinkedHashMap<>(builder.addedBarriers));
        this.addedIntents = Collections.unmodifiableMap(new LinkedHashMap<>(builder.addedIntents));
        this.deletedLabels = Collections.unmodifiableList(new ArrayList<>(builder.deletedLabels));
    }

    public Map<String, AwarenessBarrier> getAddedBarriers() {
        return addedBarriers;
    }

    public Map<String, PendingIntent> getAddedIntents() {
        return addedIntents;
    }

    public List<String> getDeletedLabels() {
        return deletedLabels;
    }

    public static final class Builder {
        private final Map<String, AwarenessBarrier> addedBarriers = new LinkedHashMap<>();
        private final Map<String, PendingIntent> addedIntents = new LinkedHashMap<>();
        private final List<String> deletedLabels = new ArrayList<>();

        public Builder addBarrier(String barrierLabel, AwarenessBarrier barrier, PendingIntent pendingIntent) {
            addedBarriers.put(barrierLabel, barrier);
            addedIntents.put(barrierLabel, pendingIntent);
            return this;
        }

        public Builder deleteBarrier(String barrierLabel) {
            addedBarriers.remove(barrierLabel);
            addedIntents.remove(barrierLabel);
            deletedLabels.add(barrierLabel);
            return this;
        }

        public BarrierUpdateRequest build() {
            return new BarrierUpdateRequest(this);
        }
    }
}
