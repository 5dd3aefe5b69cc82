package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;

/** Controls the playback speed from a configuration and a target offset. */
@UnstableApi
public interface PlaybackController2 {

  void setConfiguration(androidx.media3.common.MediaItem.LiveConfiguration configuration);

  /**
   * Returns the speed as a float computed from the two long inputs.
   */
  float getAdjustedSpeed(long offset, long bufferedDuration);

  long getTargetOffset();

  void notifyRebuffer();

  void setTargetOffsetOverride(long offset);
}
