/*
 * Subtitle with a single event at time zero, whose fixed cue list is shown at every time from zero
 * on and never before.
 */
package com.huawei.fastapp;

import androidx.media3.common.text.Cue;

import java.util.Collections;
import java.util.List;
import androidx.media3.extractor.text.Subtitle;

/**
 * A {@link Subtitle} whose cues are shown from time zero on.
 */

public final class StaticCueSubtitle implements Subtitle {

  public final List<Cue> cues;

  public StaticCueSubtitle(List<Cue> cues) {
    // The list is wrapped in a read-only view, so later changes to the caller's list still show
    // through.
    this.cues = Collections.unmodifiableList(cues);
  }

  @Override
  public int getEventTimeCount() {
    return 1;
  }

  @Override
  public long getEventTime(int index) {
    Assertions2.checkArgument(index == 0);
    return 0;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    // Before time zero the next event is index 0; at or after zero no event follows, which -1
    // signals.
    return timeUs < 0 ? 0 : -1;
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    // At -5 µs this returns the empty list; at 0 or any later time it returns all cues.
    return timeUs >= 0 ? cues : Collections.< Cue>emptyList();
  }

}
