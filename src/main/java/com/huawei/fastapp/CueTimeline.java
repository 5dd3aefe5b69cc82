/*
 * Turns a list of timed cues into a subtitle timeline. Each cue's start and end are stored twice:
 * in cue order for finding the cues active at a time, and sorted for event-index queries. getCues
 * returns positioned cues unchanged and stacks positionless ones on separate lines so they do not
 * overlap.
 */
package com.huawei.fastapp;

import androidx.media3.common.text.Cue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Wraps a list of cues, exposing them as a {@link Subtitle}. */
public final class CueTimeline implements Subtitle {

    public final List<TimedCue> cues;
    public final long[] cueTimesUs;
    public final long[] sortedTimesUs;

    /**
     * @param cues The cues in the timeline.
     */
    public CueTimeline(List<TimedCue> cues) {
        // The list is copied and wrapped, so later changes to the caller's list are not seen here.
        this.cues = Collections.unmodifiableList(new ArrayList<>(cues));
        // Cue i's start sits at 2*i and its end at 2*i+1, so getCues can read a cue's interval by
        // index without searching.
        cueTimesUs = new long[2 * cues.size()];
        for (int i = 0; i < cues.size(); i++) {
            TimedCue cue = cues.get(i);
            int nowIndex = 2 * i;
            cueTimesUs[nowIndex] = cue.startTimeUs;
            cueTimesUs[nowIndex + 1] = cue.endTimeUs;
        }
        // The sorted copy leaves cueTimesUs in cue order; equal times are kept, so two cues
        // starting at 5000 give two events at 5000.
        sortedTimesUs = Arrays.copyOf(cueTimesUs, cueTimesUs.length);
        Arrays.sort(sortedTimesUs);
    }

    public static int compareByStart(TimedCue lhs, TimedCue rhs) {
        return Long.compare(lhs.startTimeUs, rhs.startTimeUs);
    }

    @Override
    public long getEventTime(int index) {
        Assertions.checkArgument(index >= 0);
        Assertions.checkArgument(index < sortedTimesUs.length);
        return sortedTimesUs[index];
    }

    @Override
    public int getEventTimeCount() {
        return sortedTimesUs.length;
    }

    @Override
    public int getNextEventIndex(long timeUs) {
        // An index equal to the array length means no later event, which is reported as -1.
        int index = ArrayUtils3.binarySearchCeil(sortedTimesUs, timeUs, false, false);
        return index < sortedTimesUs.length ? index : -1;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        List<Cue> list = new ArrayList<>();
        List<TimedCue> positionlessCues = new ArrayList<>();
        for (int i = 0; i < cues.size(); i++) {
            // The interval is half-open: a cue from 1000 to 2000 is active at 1000 but not at
            // 2000.
            if (cueTimesUs[2 * i] <= timeUs && timeUs < cueTimesUs[2 * i + 1]) {
                TimedCue timedCue = cues.get(i);
                if (timedCue.cue.f == -Float.MAX_VALUE) {
                    positionlessCues.add(timedCue);
                } else {
                    list.add(timedCue.cue);
                }
            }
        }

        // Sorting by start gives earlier cues the first slots: the i-th sorted cue is rebuilt with
        // line value -1 - i, so -1, then -2, and so on.
        Collections.sort(positionlessCues, (lhs, rhs) -> compareByStart(lhs, rhs));
        // Adjust positionless cues to prevent overlap.
        for (int i = 0; i < positionlessCues.size(); i++) {
            list.add(
                    positionlessCues
                            .get(i)
                            .cue
                            .b()
                            .t(/* line= */ -1 - i, 1)
                            .a());
        }
        return list;
    }
}
