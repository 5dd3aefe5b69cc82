package com.huawei.fastapp;

import java.io.EOFException;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import org.tukaani.xz.CorruptedInputException;
import org.tukaani.xz.MemoryLimitException;
import org.tukaani.xz.UnsupportedOptionsException;
import org.tukaani.xz.common.DecoderUtil;
import org.tukaani.xz.common.StreamFlags;

/**
 * Decodes the Index of an XZ Stream.
 */

public class IndexDecoder extends IndexRecordTracker {

    public final StreamFlags streamFlags;

    public final long padding;

    public final int memoryUsage;

    public final long[] unpaddedOffsets;

    public final long[] uncompressedOffsets;

    public long largestBlockSize = 0;

    public IndexDecoder(RandomAccessBase input, StreamFlags streamFlags, long padding, int memoryLimit)
        throws IOException {
        super(new CorruptedInputException("XZ Index is corrupt"));
        this.streamFlags = streamFlags;
        this.padding = padding;

        long startPos = input.position();
        // The last 4 bytes of the Index hold its CRC32, so records and padding must end exactly at
        // endPos. For example, a backwardSize of 24 leaves bytes 0 to 19 for the indicator,
        // records and padding.
        long endPos = startPos + streamFlags.backwardSize - 4;
        CRC32 crc32 = new CRC32();
        CheckedInputStream inChecked = new CheckedInputStream(input, crc32);

        // Index Indicator
        if (inChecked.read() != 0x00) {
            throw new CorruptedInputException("XZ Index is corrupt");
        }

        try {
            // Number of Records
            long count = DecoderUtil.decodeVLI(inChecked);
            // Each Record is two VLIs of at least one byte each, so this many Records cannot fit.
            // Rejecting them here keeps a corrupt count from sizing the arrays below.
            if (count >= streamFlags.backwardSize / 2) {
                throw new CorruptedInputException("XZ Index is corrupt");
            }

            // The offset arrays are indexed by int, so the Record count must fit in one.
            if (count > Integer.MAX_VALUE) {
                throw new UnsupportedOptionsException("XZ Index has over "
                    + Integer.MAX_VALUE + " Records");
            }

            // Calculate the memory usage so that it is ready in
            // getMemoryUsage().
            memoryUsage = (int) ((16L * count + 1023) / 1024) + 1;
            // Each Record costs two longs (16 bytes), rounded up to KiB, plus 1. For example, 100
            // Records gives 1600 bytes, so (1600 + 1023) / 1024 + 1 = 3. A negative memoryLimit
            // turns this check off.
            if (memoryLimit >= 0 && memoryUsage > memoryLimit) {
                throw new MemoryLimitException(memoryUsage, memoryLimit);
            }

            unpaddedOffsets = new long[(int) count];
            uncompressedOffsets = new long[(int) count];

            int recordNo = 0;

            try {
                for ( ; count > 0; --count) {
                    // Unpadded Size
                    long blockUnpaddedSize = DecoderUtil.decodeVLI(inChecked);

                    long blockUncompressedSize = DecoderUtil.decodeVLI(inChecked);

                    // Check the input position so that we can refuse to
                    // accept more Records than there should be.
                    if (input.position() > endPos) {
                        throw new CorruptedInputException("XZ Index is corrupt");
                    }

                    // These are stored before addRecord(), so paddedSize and uncompressedSize
                    // still hold the totals of earlier Records. Each entry is therefore the
                    // running end offset including this Block.
                    unpaddedOffsets[recordNo] = paddedSize + blockUnpaddedSize;
                    uncompressedOffsets[recordNo] = uncompressedSize + blockUncompressedSize;
                    ++recordNo;

                    // Update the totals.
                    super.addRecord(blockUnpaddedSize, blockUncompressedSize);

                    if (largestBlockSize < blockUncompressedSize) {
                        largestBlockSize = blockUncompressedSize;
                    }
                }
            } catch (EOFException e) {
                // Convert EOFException to CorruptedInputException.
                throw new CorruptedInputException("XZ Index is corrupt");
            }
            // The Records plus the Index Padding must reach endPos exactly. A shorter or longer
            // Index is treated as corrupt.
            int paddingSize = padding();

            // Index Padding
            if (input.position() + paddingSize != endPos) {
                throw new CorruptedInputException("XZ Index is corrupt");
            }

            while (--paddingSize >= 0) {
                if (inChecked.read() != 0x00) {
                    throw new CorruptedInputException("XZ Index is corrupt");
                }
            }
        } catch (EOFException e) {
            // Convert EOFException to CorruptedInputException.
            throw new CorruptedInputException("XZ Index is corrupt");
        }
        // CRC32
        long value = crc32.getValue();

        // The stored CRC32 is read little-endian from input rather than inChecked, so its own
        // bytes stay out of the checksum.
        for (int i = 0; i < 4; ++i) {
            if (((value >>> i * 8) & 0xFF) != input.read()) {
                throw new CorruptedInputException("XZ Index is corrupt");
            }
        }
    }

    /**
     * Gets the size of the largest block.
     */
    public long getLargestBlockSize() {
        return largestBlockSize;
    }

    /**
     * Gets the amount of memory needed to decompress this Block Index.
     */
    public int getMemoryUsage() {
        return memoryUsage;
    }

    /**
     * Gets the number of blocks in the Stream.
     */
    public int getBlockCount() {
        // The cast does not lose bits, because the constructor rejects more than Integer.MAX_VALUE
        // Records.
        return (int) recordCount;
    }

    /**
     * Returns the Stream Flags from the Stream Footer.
     */
    public StreamFlags getStreamFlags() {
        return streamFlags;
    }

    /**
     * @return  the uncompressed size (bytes) of this Stream
     */
    public long getUncompressedSize() { return uncompressedSize; }

    /**
     * These three offsets are 0 for the first Stream and are set by chainFrom() for later ones.
     */
    public int blockNumberOffset = 0;

    public long streamOffset = 0;

    public long uncompressedOffset = 0;

    /**
     * Returns true when the given block number is in the range of this Stream.
     *
     * @param blockNumber the given Block number
     *
     * @return true when the given block number is in the range of this Stream
     */
    public boolean containsBlock(int blockNumber) {
        return blockNumber >= blockNumberOffset
            && blockNumber < blockNumberOffset + recordCount;
    }

    /**
     * Returns true when the given uncompressed position is in the
     * range of this Stream.
     *
     * @param uncompressedPos the given uncompressed position
     *
     * @return true when the given uncompressed position is in the range
     */
    public boolean containsUncompressedOffset(long uncompressedPos) {
        return uncompressedPos >= uncompressedOffset
            && uncompressedPos < uncompressedOffset + uncompressedSize;
    }

    /**
     * Locates the Block that contains the given uncompressed position.
     *
     * @param info the location
     * @param target the uncompressed position
     *
     */
    public void locateBlock(PositionCursor info, long target) {
        // From here on, target is relative to the start of this Stream.
        target -= uncompressedOffset;

        int leftIndex = 0;
        // This finds the first entry whose cumulative end is greater than target. With offsets
        // {100, 250, 400}, a target of 250 gives index 2. Callers should check
        // containsUncompressedOffset() first, or the search ends on the last Block.
        int rightIndex = unpaddedOffsets.length - 1;

        while (leftIndex < rightIndex) {
            int index = leftIndex + ((rightIndex - leftIndex) / 2);
            if (uncompressedOffsets[index] <= target) {
                leftIndex = index + 1;
            } else {
                rightIndex = index;
            }
        }

        // 使用二分法确定uncompressedOffsets中第一个大于target的索引值leftIndex
        // 使用leftIndex为块编号赋值
        locateBlockByNumber(info, blockNumberOffset + leftIndex);
    }

    /**
     * Locates a Block from this Stream.
     *
     * @param info the location
     * @param blockNumber the given Block number
     */
    public void locateBlockByNumber(PositionCursor info, int blockNumber) {
        // Block numbers are global across Streams, so they are converted to an index local to this
        // Stream.
        int index = blockNumber - blockNumberOffset;

        info.host = this;
        info.position = blockNumber;

        if (index == 0) {
            info.firstTimestamp = 0;
            info.lastTimestamp = 0;
        } else {
            // Blocks start on 4-byte boundaries, so the previous unpadded end is rounded up. For
            // example, an end of 13 gives a start of 13 + 3 & ~3 = 16.
            info.firstTimestamp = (unpaddedOffsets[index - 1] + 3) & ~3L;
            info.lastTimestamp = uncompressedOffsets[index - 1];
        }

        // These are computed while firstTimestamp and lastTimestamp are still Stream-relative: the
        // unpadded and uncompressed sizes of this Block.
        info.previousTimestamp = unpaddedOffsets[index] - info.firstTimestamp;
        info.currentTimestamp = uncompressedOffsets[index] - info.lastTimestamp;
        // skip the 12-byte Stream Header
        info.firstTimestamp += streamOffset + 12;
        // This turns the Stream-relative uncompressed start into a position in the whole file.
        info.lastTimestamp += uncompressedOffset;
    }

    /**
     * Copies the offsets that follow from the previous IndexDecoder.
     */
    public void chainFrom(IndexDecoder previousDecoder) {
        // Decoders must be chained in Stream order, because every offset builds on the previous
        // decoder's values.
        this.blockNumberOffset = previousDecoder.blockNumberOffset + (int) previousDecoder.recordCount;

        this.streamOffset = previousDecoder.streamOffset
            + previousDecoder.totalSize()
            + previousDecoder.padding;

        this.uncompressedOffset = previousDecoder.uncompressedOffset
            + previousDecoder.uncompressedSize;
    }
}
