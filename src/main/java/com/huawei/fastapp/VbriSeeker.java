/*
 * Turns the VBRI table that follows the first MP3 frame into two parallel arrays, time in
 * microseconds and byte position, and answers seeks from them. parseVbriHeader reads the frame
 * count and table layout, spreads entry times evenly over the total duration, and accumulates
 * entry sizes into positions. The instance then maps a position to a time, and a time to one or
 * two seek points, using binarySearchFloor over those arrays.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.ParsableByteArray;
import androidx.annotation.Nullable;
import androidx.media3.common.util.Log;
import androidx.media3.extractor.mp3.Seeker;

/**
 * MP3帧VBRI表解析工具类
 */
public final class VbriSeeker implements Seeker {
    public static final String TAG = "VbriSeeker";

    public final long[] timesUs;

    public final long[] positions;

    public final long durationUs;

    /**
     * Byte offset reached after summing every table entry. It is reported as the data end even
     * when it disagrees with the input length.
     */
    public final long dataSize;

    /**
     * 使用帧表计算的数组构造VbriSeeker的实例
     */
    public VbriSeeker(long[] timesUs, long[] positions, long durationUs, long dataSize) {
        this.timesUs = timesUs;
        this.positions = positions;
        this.durationUs = durationUs;
        this.dataSize = dataSize;
    }

    /**
     * 解析VBRI头部信息，计算出帧时间和帧大小的数组用来创建VbriSeeker对象
     */
    @Nullable
    public static VbriSeeker parseVbriHeader(
        long inputLength, long position, MpegAudioUtils.Header firstFrameHeader, ParsableByteArray frame) {
        // 跳过开始的十个字节
        frame.skipBytes(10);
        int frameCount = frame.readInt();
        if (frameCount <= 0) {
            return null;
        }
        int sampleRate = firstFrameHeader.sampleRate;
        // Duration is frames × samples per frame × 1,000,000 / sample rate, with 1152 samples per
        // frame at 32 kHz and above and 576 below. For example, 1000 frames at 44,100 Hz give
        // about 26.1 s.
        long durationUs = ArrayUtils3.scaleLargeTimestamp(
            frameCount, 1000000L * (sampleRate >= 32000 ? 1152 : 576), sampleRate);
        int entryCount = frame.readUnsignedShort();
        int scale = frame.readUnsignedShort();
        int entrySize = frame.readUnsignedShort();
        frame.skipBytes(2);

        // The first table position is never before the first frame's offset, because each position
        // is the larger of the running offset and this minimum.
        long minPosition = position + firstFrameHeader.frameOffset;
        long[] timesUs = new long[entryCount];
        long[] positions = new long[entryCount];
        for (int index = 0; index < entryCount; index++) {
            int segmentFrameCount;
            // Times are evenly spaced regardless of entry sizes: 4 entries over 8 s give 0, 2, 4
            // and 6 s.
            timesUs[index] = (index * durationUs) / entryCount;
            positions[index] = Math.max(position, minPosition);
            // Entries are 1 to 4 bytes wide. Any other width makes the whole header unusable, and
            // the method returns null.
            switch (entrySize) {
                case 1:
                    segmentFrameCount = frame.readUnsignedByte();
                    break;
                case 2:
                    segmentFrameCount = frame.readUnsignedShort();
                    break;
                case 3:
                    segmentFrameCount = frame.readUnsignedInt24();
                    break;
                case 4:
                    segmentFrameCount = frame.readInt();
                    break;
                default:
                    return null;
            }
            // Each entry's count is multiplied by scale in long arithmetic and added after the
            // position is recorded, so an entry's position is where its segment starts.
            position += segmentFrameCount * (long) scale;
        }
        // A length of -1 means unknown and is not checked. A mismatch is only logged, and the
        // computed end is kept.
        if (inputLength != -1L && inputLength != position) {
            Log.n(TAG, "VBRI data size mismatch: " + inputLength + ", " + position);
        }
        return new VbriSeeker(timesUs, positions, durationUs, position);
    }

    /**
     * 获取给定位置对应的时间戳
     */
    @Override
    public long getTimeUs(long position) {
        // positions and timesUs share indices, so the index found in one array selects the time in
        // the other.
        return timesUs[ArrayUtils3.binarySearchFloor(positions, position, true, true)];
    }

    /**
     * 返回给定时间点前后的存在的若干seek点
     */
    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        int tableIndex = ArrayUtils3.binarySearchFloor(timesUs, timeUs, true, true);
        SeekPoint startSeekPoint = new SeekPoint(timesUs[tableIndex], positions[tableIndex]);
        // A single point is returned when the table entry already reaches the requested time or is
        // the last entry. Otherwise the next entry is added as the second point.
        if (startSeekPoint.timeUs >= timeUs || tableIndex == timesUs.length - 1) {
            return new SeekMap.SeekPoints(startSeekPoint);
        } else {
            SeekPoint endSeekPoint =
                new SeekPoint(timesUs[tableIndex + 1],
                    positions[tableIndex + 1]);
            return new SeekMap.SeekPoints(startSeekPoint, endSeekPoint);
        }
    }

    /**
     * 返回是否可以seek
     */
    @Override
    public boolean isSeekable() {
        return true;
    }

    /**
     * 返回媒体的结尾位置
     */
    @Override
    public long getDataEndPosition() {
        return dataSize;
    }

    /**
     * 获取媒体的时间总长
     */
    @Override
    public long getDurationUs() {
        return durationUs;
    }
}
