/*
 * Keeps one TimestampAdjuster per integer id, creating it the first time the id is asked for and
 * reusing it on later calls. clearEntries drops every adjuster, so the next request for any id
 * gets a new one.
 */
package com.huawei.fastapp;

import android.util.SparseArray;

import androidx.media3.common.util.UnstableApi;

@UnstableApi
public final class SparseEntryCache {
    public final SparseArray<TimestampAdjuster> entries = new SparseArray<>();

    public TimestampAdjuster getOrCreateEntry(int id) {
        TimestampAdjuster timestampAdjuster = this.entries.get(id);
        if (timestampAdjuster == null) {
            timestampAdjuster = new TimestampAdjuster(9223372036854775806L);
            this.entries.put(id, timestampAdjuster);
        }
        return timestampAdjuster;
    }

    public void clearEntries() {
        this.entries.clear();
    }
}
