/*
 * Exposes a parsed TTML tree as a Subtitle. The event times are read once from the root at
 * construction and then served by index or by search. Cues for a given time are built by the root
 * on each call, using the shared style, region and image maps.
 */
package com.huawei.fastapp;

import androidx.annotation.VisibleForTesting;
import androidx.media3.common.text.Cue;
import androidx.media3.extractor.text.ttml.TtmlStyle;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A subtitle backed by a TTML root node.
 */
public final class TtmlSubtitle implements Subtitle {

    public final long[] eventTimesUs;
    public final Map<String, TtmlStyle> globalStyles;
    public final Map<String, TtmlRegion> regions;
    public final Map<String, String> images;
    public final TtmlNode root;

    public TtmlSubtitle(TtmlNode root,
                        Map<String, TtmlStyle> globalStyles, Map<String, TtmlRegion> regions,
                        Map<String, String> images) {
        this.root = root;
        this.regions = regions;
        this.images = images;
        // A null style map becomes an empty map. The regions and images maps are stored as given.
        this.globalStyles = (globalStyles != null) ? Collections.unmodifiableMap(globalStyles)
                : Collections.emptyMap();
        this.eventTimesUs = root.getEventTimesUs();
    }

    @Override
    public long getEventTime(int index) {
        return eventTimesUs[index];
    }

    @Override
    public int getEventTimeCount() {
        return eventTimesUs.length;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        int index = ArrayUtils3
                .binarySearchCeil(eventTimesUs, timeUs, false, false);
        // A search result at or past the end of the array is reported as -1, so callers get either
        // a valid index or -1.
        return (index < eventTimesUs.length) ? index : -1;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        // Cues are rebuilt from the tree on every call; nothing is cached in this class.
        return root.getCues(timeUs, globalStyles, regions, images);
    }

    @VisibleForTesting
    public Map<String, TtmlStyle> getGlobalStyles() {
        return globalStyles;
    }

    @VisibleForTesting
    public TtmlNode getRoot() {
        return root;
    }

}
