package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.MediaClock;

/** A {@link MediaClock} which uses a {@link Clock} to advance the position. */
@UnstableApi
public final class PlaybackClock implements MediaClock {

  public final Clock clock;

  public boolean running;
  public long accumulatedPositionUs;
  public long startTimeMs;
  public androidx.media3.common.PlaybackParameters playbackParameters;

  /**
   * Creates the playback clock.
   *
   * @param clock The {@link Clock} to be used to track the elapsed time to advance the playback.
   */
  public PlaybackClock(Clock clock) {
    this.clock = clock;
    this.playbackParameters = androidx.media3.common.PlaybackParameters.DEFAULT;
  }

  /**
   * Resets the position.
   *
   * @param positionUs The new position, in microseconds.
   */
  public void resetPosition(long positionUs) {
    this.accumulatedPositionUs = positionUs;
    if (running) {
      // Restarts the elapsed timer so the new position does not also gain the time elapsed since
      // the previous start.
      startTimeMs = clock.uptimeMillis();
    }
  }

  /** Starts the clock. Does nothing if the clock is already started. */
  public void start() {
    if (!running) {
      startTimeMs = clock.uptimeMillis();
      running = true;
    }
  }

  /** Stops the clock. Does nothing if the clock is already stopped. */
  public void stop() {
    if (running) {
      // Folds the elapsed time into the stored position before clearing running. Without this, a
      // stopped clock would snap back to the last reset position.
      resetPosition(getPositionUs());
      running = false;
    }
  }

  /** Implements the {@link MediaClock#setPlaybackParameters} method. */
  @Override
  public void setPlaybackParameters(androidx.media3.common.PlaybackParameters playbackParameters) {
    if (running) {
      // Rebases the position at the old speed before switching, so time already played is not
      // rescaled by the new speed.
      resetPosition(getPositionUs());
    }
    this.playbackParameters = playbackParameters;
  }

  /** Implements the {@link MediaClock#getPlaybackParameters} method. */
  @Override
  public androidx.media3.common.PlaybackParameters getPlaybackParameters() {
    return playbackParameters;
  }

  /** Implements the {@link MediaClock#getPositionUs()} method. */
  @Override
  public long getPositionUs() {
    long positionUs = accumulatedPositionUs;
    if (running) {
      long elapsedSinceStartMs = clock.uptimeMillis() - startTimeMs;
      // The speed 1 path converts without scaling: 1500 ms elapsed adds 1,500,000 us. At speed 2,
      // the same 1500 ms adds 3,000,000 us of media time.
      positionUs +=
          (playbackParameters.speed == 1f)
              ? ArrayUtils3.msToUs(elapsedSinceStartMs)
              : playbackParameters.getMediaTimeUsForPlayoutTimeMs(elapsedSinceStartMs);
    }
    return positionUs;
  }
}
