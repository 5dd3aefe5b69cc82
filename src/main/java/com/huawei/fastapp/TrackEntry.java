package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;

/**
 * An entry holding an identifier and an index.
 */
@UnstableApi
public final class TrackEntry implements MetadataEntry {

    /**
     * Identifier of the entry.
     */
    public final String id;
    /**
     * Index of the entry.
     */
    public final int index;

    /**
     * Creates the entry.
     *
     * @param id    Identifier of the entry.
     * @param index Index of the entry.
     */
    public TrackEntry(String id, int index) {
        // Both fields are set only here. The id is stored as given, and index gets no range check.
        this.id = id;
        this.index = index;
    }
}
