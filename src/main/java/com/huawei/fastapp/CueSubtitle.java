/*
 * A Subtitle built from parallel arrays, where cues[i] belongs to the event time cueTimesUs[i].
 * The binary searches need cueTimesUs sorted in ascending order. getCues returns an empty list
 * when ArrayUtils3.binarySearchFloor gives -1 or the cue at that index is Cue.EMPTY.
 */
package com.huawei.fastapp;

import androidx.media3.common.text.Cue;

import androidx.media3.extractor.text.Subtitle;
import java.util.Collections;
import java.util.List;

public final class CueSubtitle implements Subtitle {
    public final long[] cueTimesUs;
    public final Cue[] cues;

    public CueSubtitle(Cue[] cues, long[] cueTimesUs) {
        this.cues = cues;
        this.cueTimesUs = cueTimesUs;
    }

    @Override
    public int getEventTimeCount() {
        return cueTimesUs.length;
    }

    @Override
    public long getEventTime(int index) {
        // An index outside the array fails through Assertions2.checkArgument before the array is
        // read.
        Assertions2.checkArgument(index >= 0);
        Assertions2.checkArgument(index < cueTimesUs.length);
        return cueTimesUs[index];
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        int index = ArrayUtils3.binarySearchCeil(cueTimesUs, timeUs, false, false);
        // An index equal to the array length means no event time follows timeUs, and that case is
        // reported as -1.
        return index < cueTimesUs.length ? index : -1;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        int index = ArrayUtils3.binarySearchFloor(cueTimesUs, timeUs, true, false);
        if (index == -1 || cues[index] == Cue.EMPTY) {
            return Collections.emptyList();
        }
        // At most one cue is returned for any time.
        return Collections.singletonList(cues[index]);
    }
}
