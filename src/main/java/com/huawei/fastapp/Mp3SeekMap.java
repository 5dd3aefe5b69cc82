/*
 * Builds a constant-bitrate seek map for an MP3 stream from the bitrate and frame size of its
 * first frame. c passes its argument to getTimeAtPosition, and h always returns -1.
 */
package com.huawei.fastapp;

public final class Mp3SeekMap extends CbrSeekMap implements androidx.media3.extractor.mp3.a_2 {

    public Mp3SeekMap(
        long inputLength, long firstFramePosition, MpegAudioUtils.FrameInfo firstFrame, boolean guaranteedCbr) {
        super(
            inputLength,
            firstFramePosition,
            firstFrame.bitrate,
            firstFrame.frameSize,
            guaranteedCbr);
    }

    @Override
    public long c(long timeUs) {
        return getTimeAtPosition(timeUs);
    }

    @Override
    public long h() {
        return -1L;
    }
}
