/*
 * Declares two queries: whether playback is pausing and whether it is playing.
 */
package com.huawei.fastapp;

public interface PlaybackStateSource {
   boolean isPausing();

   boolean isPlaying();
}
