/*
 * Declares starting and stopping playback, and seeking to a millisecond position.
 */
package com.huawei.fastapp;

public interface PlaybackControl {
  void start();
  void seekTo(long positionMs);
  void stop();
}
