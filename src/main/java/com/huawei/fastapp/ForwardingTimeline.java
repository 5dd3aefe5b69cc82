/*
 * Forwards every Timeline query shown here to the wrapped timeline held in a public final field:
 * window and period counts, moving between window indices, window and period lookups, and period
 * uid mapping. The class is abstract, so subclasses override only the answers that must differ.
 * Any method not overridden reports exactly what the wrapped timeline reports, so indices and uids
 * stay consistent with it.
 */
package com.huawei.fastapp;

import androidx.media3.common.Timeline;
import androidx.media3.common.util.UnstableApi;

/**
 * A {@link Timeline} that forwards all methods to another timeline.
 */
@UnstableApi
public abstract class ForwardingTimeline extends Timeline {

  /** The timeline being forwarded to. */
  public final Timeline timeline;

  /**
   * Creates a timeline which forwards all methods to {@code timeline}.
   *
   * @param timeline The timeline to forward methods to.
   */
  public ForwardingTimeline(Timeline timeline) {
    // The reference is stored as given, with no null check, and every forwarding call dereferences
    // it.
    this.timeline = timeline;
  }

  @Override
  public int getWindowCount() {
    return timeline.getWindowCount();
  }

  @Override
  public int getNextWindowIndex(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
    return timeline.getNextWindowIndex(windowIndex, repeatMode, shuffleModeEnabled);
  }

  @Override
  public int getPreviousWindowIndex(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
    return timeline.getPreviousWindowIndex(windowIndex, repeatMode, shuffleModeEnabled);
  }

  @Override
  public int getLastWindowIndex(boolean shuffleModeEnabled) {
    return timeline.getLastWindowIndex(shuffleModeEnabled);
  }

  @Override
  public int getFirstWindowIndex(boolean shuffleModeEnabled) {
    return timeline.getFirstWindowIndex(shuffleModeEnabled);
  }

  /**
   * The caller's Window instance is handed to the wrapped timeline to fill, and whatever that call
   * returns comes back unchanged, so an override can call this and then adjust the filled window.
   */
  @Override
  public Timeline.Window getWindow(
      int windowIndex, Timeline.Window window, long defaultPositionProjectionUs) {
    return timeline.getWindow(windowIndex, window, defaultPositionProjectionUs);
  }

  @Override
  public int getPeriodCount() {
    return timeline.getPeriodCount();
  }

  @Override
  public Timeline.Period getPeriod(int periodIndex, Timeline.Period period, boolean setIds) {
    return timeline.getPeriod(periodIndex, period, setIds);
  }

  @Override
  public int getIndexOfPeriod(Object uid) {
    return timeline.getIndexOfPeriod(uid);
  }

  @Override
  public Object getUidOfPeriod(int periodIndex) {
    return timeline.getUidOfPeriod(periodIndex);
  }
}
