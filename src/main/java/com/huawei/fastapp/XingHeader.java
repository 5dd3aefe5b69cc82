/*
 * Holds the fields of an MP3 Xing/Info header and parses them from a frame reader. parse reads a
 * flags word and then optional fields in a fixed order. Each field is read only when its flag bit
 * is set, and the encoder delay and padding are read only when enough bytes remain. A missing
 * numeric field is stored as -1, and a missing seek table as null. getDurationUs turns the frame
 * count into a duration, using the samples-per-frame and sample rate of the copied format.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;

public final class XingHeader {

    public final MpegAudio.MediaFormat format;
    
    public final long frameCount;
    
    public final long byteCount;

    @Nullable
    public final long[] seekTable;
    
    public final int encoderDelay;
    
    public final int encoderPadding;

    public XingHeader(MpegAudio.MediaFormat format, long frameCount, long byteCount, @Nullable long[] seekTable, int encoderDelay, int encoderPadding) {
        // The format is copied, so later changes to the caller's object do not change this header.
        this.format = new MpegAudio.MediaFormat(format);
        this.frameCount = frameCount;
        this.byteCount = byteCount;
        this.seekTable = seekTable;
        this.encoderDelay = encoderDelay;
        this.encoderPadding = encoderPadding;
    }

    public long getDurationUs() {
        // An unknown (-1) or zero frame count gives the sentinel Long.MIN_VALUE + 1 and no
        // duration.
        if (this.frameCount == -1 || this.frameCount == 0) {
            return -9223372036854775807L;
        }
        MpegAudio.MediaFormat mediaFormat = this.format;
        // Counts one sample fewer than frames times samples per frame. For example, 100 frames of
        // 1152 samples give 115199 samples.
        return MediaUtils.sampleCountToDurationUs((this.frameCount * mediaFormat.samplesPerFrame) - 1, mediaFormat.sampleRate);
    }

    public static XingHeader parse(MpegAudio.MediaFormat format, ByteReader frame) {
        int frameCount;
        int encoderPadding;
        int encoderDelay;
        int flags = frame.readInt();
        // Bit 1 marks a frame count, bit 2 a byte count, bit 4 a 100-entry seek table, and bit 8 a
        // 4-byte field that is skipped. They must be read in this order, because each one moves
        // the reader.
        if ((flags & 1) != 0) {
            frameCount = frame.readUnsignedIntToInt();
        } else {
            frameCount = -1;
        }
        long byteCount = (flags & 2) != 0 ? frame.readUnsignedInt() : -1;
        long[] seekTable = null;
        if ((flags & 4) == 4) {
            seekTable = new long[100];
            for (int i = 0; i < 100; i++) {
                seekTable[i] = frame.readUnsignedByte();
            }
        }
        if ((flags & 8) != 0) {
            frame.skipBytes(4);
        }
        // The delay and padding sit 21 bytes further on, in a 24-bit value, so at least 24 bytes
        // must remain. The upper 12 bits hold the delay and the lower 12 the padding. For example,
        // 2360448 gives padding 2360448 & 4095 = 1152 and delay 2359296 >> 12 = 576.
        if (frame.bytesLeft() >= 24) {
            frame.skipBytes(21);
            int encoderDelayAndPadding = frame.readUnsignedInt24();
            encoderPadding = encoderDelayAndPadding & 4095;
            encoderDelay = (encoderDelayAndPadding & 16773120) >> 12;
        } else {
            encoderDelay = -1;
            encoderPadding = -1;
        }
        return new XingHeader(format, (long) frameCount, byteCount, seekTable, encoderDelay, encoderPadding);
    }
}
