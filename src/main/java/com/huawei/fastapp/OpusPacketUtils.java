/*
 * Reads Opus header fields and packet durations from raw bytes and Ogg pages on a 48 kHz sample
 * clock. getPacketDuration turns a packet's first byte, and sometimes its second, into
 * microseconds. getSampleCount and getFirstPacketSamples convert that duration to samples;
 * getSampleCount first skips the header pages found by getPayloadOffset. buildCodecHeaders packs
 * the header with its pre-skip and a fixed 3840-sample pre-roll, both in nanoseconds.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

@UnstableApi
public class OpusPacketUtils {
    public static final int SAMPLE_RATE = 48000;

    public static final int MAX_GRANULE_LIMIT = 63750;

    public static final int HEADER_COUNT = 3;

    public static final int PREROLL_SAMPLES = 3840;

    /**
     * Uses the platform's native byte order, so readers of these 8 bytes must decode them in that
     * same order.
     */
    public static byte[] longToBytes(long value) {
        return ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(value).array();
    }

    public static List<byte[]> buildCodecHeaders(byte[] header) {
        // A pre-skip of 312 samples gives 312 * 1e9 / 48000 = 6,500,000 ns, and the 3840-sample
        // pre-roll gives 80,000,000 ns.
        long preSkip = samplesToNanos(getPreSkip(header));
        long preRoll = samplesToNanos(3840L);
        List<byte[]> arrayList = new ArrayList(HEADER_COUNT);
        arrayList.add(header);
        arrayList.add(longToBytes(preSkip));
        arrayList.add(longToBytes(preRoll));
        return arrayList;
    }

    public static int getChannelCount(byte[] header) {
        return header[9] & 255;
    }

    public static long getPacketDuration(byte firstByte, byte secondByte) {
        int frameCount;
        int toc = firstByte & 255;
        // The low two bits pick the frame count: 0 means one frame, 1 or 2 mean two frames, and 3
        // takes the count from the low six bits of the second byte.
        int frameCountCode = firstByte & 3;
        if (frameCountCode != 0) {
            frameCount = 2;
            if (frameCountCode != 1 && frameCountCode != 2) {
                frameCount = secondByte & 63;
            }
        } else {
            frameCount = 1;
        }
        int config = toc >> 3;
        int configLow = config & 3;
        // The top five bits set the time of one frame in µs. Values of 16 and up give 2500 shifted
        // by the low two bits, 12 to 15 give 10000 or 20000, and values below 12 give 10000 to
        // 40000, or 60000 when the low bits are 3. Example: config 31 with one frame gives 2500 <<
        // 3 = 20000 µs.
        return ((long) frameCount) * ((long) (config >= 16 ? 2500 << configLow : config >= 12 ? 10000 << (config & 1) : configLow == 3 ? 60000 : 10000 << configLow));
    }

    public static long getPacketDurationOf(byte[] packet) {
        return getPacketDuration(packet[0], packet.length > 1 ? packet[1] : (byte) 0);
    }

    public static int getPreSkip(byte[] header) {
        return (header[11] & 255) << 8 | (header[10] & 255);
    }

    public static int getSampleCount(ByteBuffer byteBuffer) {
        int nextByte;
        int segmentTableSize = getPayloadOffset(byteBuffer);
        // Index just past the segment table of the page that follows the skipped header pages,
        // where that page's first packet begins.
        int hello = (byteBuffer.get(segmentTableSize + 26) + segmentTableSize) + 27;

        if (byteBuffer.limit() - hello > 1) {
            nextByte = byteBuffer.get(hello + 1);
        } else {
            nextByte = 0;
        }
        // Example: a 20000 µs packet gives 20000 * 48000 / 1000000 = 960 samples.
        return (int) ((((long) getPacketDuration(byteBuffer.get(hello), (byte) nextByte)) * SAMPLE_RATE) / 1000000);
    }

    // Skips the two header pages when the buffer starts with the beginning of the stream
    public static int getPayloadOffset(ByteBuffer byteBuffer) {
        if ((byteBuffer.get(5) & 2) == 0) {
            return 0;
        }
        int firstSegmentCount = byteBuffer.get(26) & 255;
        int firstPageSize = 27 + firstSegmentCount;
        for (int i = 0; i < firstSegmentCount; i++) {
            firstPageSize += byteBuffer.get(i + 27) & 255;
        }
        int secondSegmentCount = byteBuffer.get(firstPageSize + 26) & 255;
        int secondPageSize = 27 + secondSegmentCount;
        for (int i = 0; i < secondSegmentCount; i++) {
            secondPageSize += byteBuffer.get(firstPageSize + 27 + i) & 255;
        }
        return firstPageSize + secondPageSize;
    }

    public static int getFirstPacketSamples(ByteBuffer byteBuffer) {
        return (int) ((((long) getPacketDuration(byteBuffer.get(0), byteBuffer.limit() > 1 ? byteBuffer.get(1) : (byte) 0)) * SAMPLE_RATE) / 1000000);
    }

    public static long samplesToNanos(long samples) {
        return (samples * 1000000000) / 48000;
    }
}
