/*
 * Finds the byte position in an MPEG transport stream that matches a target time by reading
 * program clock references from one PID. TsSeeker gives TimestampSearchSeeker an identity time
 * mapper and a TsPositionFinder. Each readSeekPoint call peeks a window of at most maxReadSize
 * bytes at the input's current position and scans it packet by packet. Each PCR is converted
 * through the shared TimestampAdjuster, and the call reports whether the target lies before,
 * inside or after the window.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.ParsableByteArray;
import java.io.IOException;

/**
 * 根据PCR时间戳在TS流中查找位置。
 */
public final class TsSeeker extends TimestampSearchSeeker {

    /**
     * 二进制查找的最大数据量
     */
    public static final int SEARCH_BYTE_LIMIT = 940;

    /**
     * 两次搜寻之间最小的时间量
     */
    public static final long SEEK_MARGIN_US = 100_000;

    /**
     * {@link TimestampSearchSeeker} 查找PCR的实现
     */
    public static final class TsPositionFinder implements TimestampSeeker {
        public final TimestampAdjuster timestampAdjuster;
        /**
         * Reused across probes: readSeekPoint resizes it for each window, and release swaps in an
         * empty array.
         */
        public final ParsableByteArray buffer;
        public final int maxReadSize;
        public final int pid;

        /**
         * 为指定PID创建搜查程序
         *
         * @param pid               PCR PID
         * @param timestampAdjuster 时间戳调整器
         * @param maxReadSize       读取缓冲区大小
         */
        public TsPositionFinder(int pid, TimestampAdjuster timestampAdjuster, int maxReadSize) {
            this.pid = pid;
            this.timestampAdjuster = timestampAdjuster;
            this.maxReadSize = maxReadSize;
            // 缓存大小将在下面调整
            this.buffer = new ParsableByteArray();
        }

        @Override
        public SeekResult readSeekPoint(ExtractorInput input, long targetTimestamp) throws IOException {
            long firstPosition = input.getPosition();
            // The window is capped by the bytes left in the input; for example, maxReadSize 940
            // with 500 bytes left reads 500. Taking the minimum with an int keeps the cast in
            // range.
            int fillBufferSize = (int) Math.min(maxReadSize, input.getLength() - firstPosition);

            buffer.ensureCapacity(fillBufferSize);
            // reset puts the buffer position at 0, so packet offsets found below are relative to
            // firstPosition.
            buffer.reset(fillBufferSize);
            input.peekFully(buffer.getData(), 0, fillBufferSize);
            return findSeekPosition(buffer, targetTimestamp, firstPosition);
        }

        @Override
        public void release() {
            // Swaps in the shared empty array so the larger backing array can be collected.
            buffer.reset(ArrayUtils3.EMPTY_BYTE_ARRAY);
        }

        /**
         * Example with target 5,000,000 us. A PCR at 4,800,000 plus the 100,000 margin does not
         * pass the target, so it is recorded as the last PCR. A following PCR at 5,200,000 is past
         * the target, so the result is the start of the 4,800,000 packet. A following PCR at
         * 4,950,000 would instead match directly, since 4,950,000 plus 100,000 passes the target.
         */
        public final SeekResult findSeekPosition(ParsableByteArray tsBuffer, long targetTimestamp, long bufferStartTsPacketPos) {
            int startOfLastPacketPosition = -1;
            int endOfLastPacketPosition = -1;
            // This sentinel means no PCR has been seen yet; the same value from readPcrFromPacket
            // means the packet carried no PCR for this PID.
            long lastPcrTimestamp = -9223372036854775807L;

            int limit = tsBuffer.getLimit();
            // 188 bytes is the fixed transport stream packet length, so only whole packets are
            // examined.
            while (tsBuffer.bytesLeft() >= 188) {
                int startOfPacket = TsPacketUtils.findSyncBytePosition(tsBuffer.getData(),
                        tsBuffer.getPosition(), limit);
                int endOfPacket = startOfPacket + 188;
                // A sync byte too close to the limit means the final packet is partial, so
                // scanning stops instead of reading past the window.
                if (endOfPacket > limit) {
                    break;
                }

                long pcrValue = TsPacketUtils.readPcrFromPacket(tsBuffer, startOfPacket, pid);
                if (pcrValue != -9223372036854775807L) {
                    long packetPcrTimestampUs = timestampAdjuster.adjustSampleTimestamp(pcrValue);
                    if (packetPcrTimestampUs > targetTimestamp) {
                        if (lastPcrTimestamp == -9223372036854775807L) {
                            // The very first PCR is already past the target, so the target lies
                            // before this window.
                            return SeekResult.tooHigh(packetPcrTimestampUs, bufferStartTsPacketPos);
                        } else {
                            return SeekResult.found(bufferStartTsPacketPos + startOfLastPacketPosition);
                        }
                    } else if (packetPcrTimestampUs + SEEK_MARGIN_US > targetTimestamp) {
                        return SeekResult.found(bufferStartTsPacketPos + startOfPacket);
                    }
                    lastPcrTimestamp = packetPcrTimestampUs;
                    startOfLastPacketPosition = startOfPacket;
                }
                // Moves on by one full packet whether or not the packet held a PCR.
                tsBuffer.setPosition(endOfPacket);
                endOfLastPacketPosition = endOfPacket;
            }

            // If only lower PCRs were seen, tooLow reports the end of the last scanned packet so
            // the search continues later in the stream. A window with no PCR at all gives
            // NO_TIMESTAMP.
            if (lastPcrTimestamp != -9223372036854775807L) {
                return SeekResult.tooLow(lastPcrTimestamp,
                        bufferStartTsPacketPos + endOfLastPacketPosition);
            } else {
                return SeekResult.NO_TIMESTAMP;
            }
        }
    }

    /**
     * 用于 PCR 搜寻的 TsSeeker 实例
     *
     * @param durationUs        流持续时间
     * @param inputLength       流长度
     * @param pid               PCR PID
     * @param timestampAdjuster 时间戳调整器
     * @param minLastScrPosition 每次读取的最大字节数
     */
    public TsSeeker(final TimestampAdjuster timestampAdjuster,
                    final long durationUs,
                    final long inputLength,
                    final int pid,
                    final int minLastScrPosition) {
        // The identity mapper keeps the search in stream time. 188 is the packet length, and 940
        // equals SEARCH_BYTE_LIMIT, which is five packets.
        super(new IdentityTimeMapper(),
                new TsPositionFinder(pid, timestampAdjuster, minLastScrPosition),
                durationUs,
                0,
                durationUs + 1,
                0,
                inputLength,
                188,
                940);
    }
}
