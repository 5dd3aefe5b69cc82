/*
 * Contract for an audio processing pipeline: it exposes its processors, applies playback
 * parameters and silence skipping, converts an input duration to a media duration and counts
 * skipped frames.
 */
package com.huawei.fastapp;

import androidx.media3.common.audio.AudioProcessor;
import androidx.media3.common.util.UnstableApi;

@UnstableApi
public interface AudioProcessorChain {

    boolean applySkipSilenceEnabled(boolean skipSilenceEnabled);

    AudioProcessor[] getAudioProcessors();

    long getMediaDuration(long inputDuration);

    long getSkippedFrameCount();

    androidx.media3.common.PlaybackParameters applyPlaybackParameters(androidx.media3.common.PlaybackParameters playbackParameters);

}
