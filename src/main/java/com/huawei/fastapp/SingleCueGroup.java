/*
 * Subtitle with a single event at time 0. Its cue list, either empty or holding one cue, applies
 * from time 0 onward, and EMPTY is a shared instance with no cues.
 */
package com.huawei.fastapp;

import androidx.media3.common.text.Cue;

import java.util.Collections;
import java.util.List;
import androidx.media3.extractor.text.Subtitle;

public final class SingleCueGroup implements Subtitle {

    public static final SingleCueGroup EMPTY;
    public final List<Cue> EMPTY_CUES;

    static {
        SingleCueGroup singleCueGroup = new SingleCueGroup();
        EMPTY = singleCueGroup;
    }

    public SingleCueGroup(Cue cue) {
        this.EMPTY_CUES = Collections.singletonList(cue);
    }

    public SingleCueGroup() {
        this.EMPTY_CUES = Collections.emptyList();
    }

    @Override
    public long getEventTime(int index) {
        Assertions2.checkArgument(index == 0);
        return 0;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Only a negative time has a later event, at index 0; from time 0 on, -1 reports that no
        // event remains.
        return timeUs < 0 ? 0 : -1;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        // Before time 0 no cue is shown; from then on the stored list is returned.
        return timeUs >= 0 ? this.EMPTY_CUES : Collections.emptyList();
    }
}
