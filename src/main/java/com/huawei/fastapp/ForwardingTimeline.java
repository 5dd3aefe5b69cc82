package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;

/**
 * A {@link androidx.media3.common.q} that forwards all methods to another timeline.
 */
@UnstableApi
public abstract class ForwardingTimeline extends androidx.media3.common.q {

  /** The timeline being forwarded to. */
  public final androidx.media3.common.q timeline;

  /**
   * Creates a timeline which forwards all methods to {@code timeline}.
   *
   * @param timeline The timeline to forward methods to.
   */
  public ForwardingTimeline(androidx.media3.common.q timeline) {
    // The wrapped timeline is stored as given. Every override below passes its arguments to it
    // unchanged and returns its result, so subclasses override only the methods whose answers must
    // differ.
    this.timeline = timeline;
  }

  @Override
  public int n() {
    return timeline.n();
  }

  @Override
  public int i(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
    return timeline.i(windowIndex, repeatMode, shuffleModeEnabled);
  }

  @Override
  public int s(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
    return timeline.s(windowIndex, repeatMode, shuffleModeEnabled);
  }

  @Override
  public int g(boolean shuffleModeEnabled) {
    return timeline.g(shuffleModeEnabled);
  }

  @Override
  public int e(boolean shuffleModeEnabled) {
    return timeline.e(shuffleModeEnabled);
  }

  /**
   * The caller's holder object is handed through, so the return value is whatever the wrapped
   * timeline returns for it.
   */
  @Override
  public androidx.media3.common.q.d v(
      int windowIndex, androidx.media3.common.q.d window, long defaultPositionProjectionUs) {
    return timeline.v(windowIndex, window, defaultPositionProjectionUs);
  }

  @Override
  public int w() {
    return timeline.w();
  }

  @Override
  public androidx.media3.common.q.b k(int periodIndex, androidx.media3.common.q.b period, boolean setIds) {
    return timeline.k(periodIndex, period, setIds);
  }

  @Override
  public int f(Object uid) {
    return timeline.f(uid);
  }

  @Override
  public Object t(int periodIndex) {
    return timeline.t(periodIndex);
  }
}
