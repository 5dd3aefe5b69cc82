package com.huawei.fastapp;

import androidx.annotation.Nullable;

import java.util.Arrays;

import org.checkerframework.checker.nullness.qual.EnsuresNonNullIf;

/**
 * Reads FLAC headers and frame sizes from stream packets.
 * 从输入的流中，读取FLAC头信息及帧大小
 */
public final class FlacFrameReader extends StreamPacketReader {

    /**
     * Return {@code true} if it's a frameHeader.
     * 判断地stream是帧头数据
     * @param data byte array
     * @return result
     */
    public static boolean isSyncByte(byte[] data) {
        // Checks only the first byte. An empty array throws ArrayIndexOutOfBoundsException.
        return data[0] == (byte) 0xFF;
    }

    /**
     * Returns {@code true} if data is the flacStream header
     * flac头的magic 0x464C4143 占用4个字节
     * @param input ByteReader
     * @return boolean
     */
    public static boolean isFlacStreamHeader(ByteReader input) {
        // Needs 5 bytes: one 0x7F byte, then the 4-byte magic. 1179402563 is 0x464C4143 written in
        // decimal. The && stops at the first mismatch.
        return input.bytesLeft() >= 5
                && input.readUnsignedByte() == 0x7F
                && input.readUnsignedInt() == 1179402563L;
    }

    /**
     * 计算一页的大小
     * @param page 一页数据
     * @return 返回大小
     */
    @Override
    public long preparePayload(final ByteReader page) {
        // -1 tells the caller the page does not start a frame.
        if (!isSyncByte(page.getData())) {
            //如果不是检测新帧的话，直接返回
            return -1L;
        }
        // 获取下一帧的头，并计算出帧大小
        return parseFrameSize(page);
    }

    /**
     * {@inheritDoc}.
     *
     * <p>If this method returns {@code false} then {@code outputFrame.format} is set.
     *
     * @param input ByteReader
     * @param position long
     * @param outputFrame StreamPacketReader.SetupData
     * @return boolean
     */
    @EnsuresNonNullIf(expression = "#3.format", result = false)
    @Override
    public boolean readHeaders(ByteReader input, long position, StreamPacketReader.SetupData outputFrame) {
        byte[] data = input.getData();

        // The first packet builds the stream metadata and the output format. Returning true asks
        // for more header packets.
        if (decoder == null) {
            decoder = new FlacStreamMetadata(data, 17);

            final byte[] header = Arrays.copyOfRange(data, 9, input.limit());
            outputFrame.format = decoder.getFormat(header, null);
            return true;
        }

        byte value = data[0];
        // The low seven bits give the block type, and type 3 is read as a seek table.
        int modValue = (value & 0x7F);
        if (modValue == 3) {
            // Metadata header.
            FlacStreamMetadata.SeekTable flacStreamMetadata = FlacMetadataReader.readSeekTable(input);
            decoder = decoder.copyWithSeekTable(flacStreamMetadata);
            seeker = new FlacSeekMap(decoder, flacStreamMetadata);
        } else if (isSyncByte(data)) {
            if (seeker != null) {
                seeker.setTimeUs(position);
                outputFrame.seeker = seeker;
            }
            Assertions.checkStateNotNull(outputFrame.format);
            return false;
        }

        // Other metadata block types are skipped, and reading continues.
        return true;
    }

    @Override
    public void reset(boolean resetWorking) {
        super.reset(resetWorking);
        // Only a working reset drops the metadata and seeker, so the next readHeaders starts from
        // the stream info again.
        if (resetWorking) {
            decoder = null;
            seeker = null;
        }
    }

    /**
     * Bytes skipped in the frame header before the coded number.
     */
    public static final int HEADER_SIZE = 4;

    /**
     * Flac frame sync byte. 0xFF sync byte.
     */
    public static final byte FRAME_SYNC_BYTE = (byte) 0xFF;
    @Nullable
    public FlacStreamMetadata decoder;
    @Nullable
    public FlacSeekMap seeker;

    /**
     * Reads the block size of the frame in {@code frame}.
     * 读取帧的块大小，方法会移动读取的指针，最后将位置重置为0
     * @param frame The ByteReader from which to read the block size.
     * @return The block size read from the frame header.
     */
    public final int parseFrameSize(ByteReader frame) {
        // For block size codes 6 and 7, the header bytes and the coded number are skipped so
        // readBlockSize can read the extra bytes that follow. For example, a third byte of 0x69
        // gives code 6.
        int bytesToSkip = HEADER_SIZE;
        // 获取帧的第三个字节
        byte headerByte = frame.getData()[2];

        // For fixed blocksize streams, most blocks use a frame header block size code of 6 or 7,
        // meaning we need to read additional data before we can determine the full frame size.
        int blockSizeKey = (headerByte & 0xFF) >> 4;
        if (blockSizeKey == 6 || blockSizeKey == 7) {
            frame.skipBytes(bytesToSkip);
            frame.readEncodedLong();
        }

        int frameSize = FlacFrameUtils.readBlockSize(frame, blockSizeKey);

        // Reset to the start of the page.
        frame.setPosition(0);
        return frameSize;
    }

    public static final class FlacSeekMap implements StreamSeeker {
        public FlacStreamMetadata decoder;
        public FlacStreamMetadata.SeekTable streamInfo;

        public long seekPosition;
        public long timeUs;

        public FlacSeekMap(final FlacStreamMetadata decoder, final FlacStreamMetadata.SeekTable streamInfo) {
            this.decoder = decoder;
            this.streamInfo = streamInfo;

            // -1 marks both values as not yet set.
            timeUs = -1L;
            seekPosition = -1L;
        }

        @Override
        public long read(InputReader input) {
            if (seekPosition >= 0) {
                // A pending position p is returned as -(p + 2) so it cannot equal -1. For example,
                // 100 becomes -102. The pending value is used only once.
                long nextSeekPosition = -(seekPosition + 2);
                seekPosition = -1L;
                return nextSeekPosition;
            }
            return -1L;
        }

        @Override
        public SeekMap createSeekMap() {

            // 时间戳需设置进来
            Assertions.checkState(timeUs != -1L);
            return new FlacOffsetSeekMap(decoder, timeUs);
        }

        @Override
        public void startSeek(final long timeUs) {
            long[] seekTimes = streamInfo.sampleNumbers;
            int index = CommonUtil.binarySearchFloor(seekTimes, timeUs, true, true);
            // Stores the table entry found by the floor search, to be returned by the next read.
            seekPosition = seekTimes[index];
        }

        public void setTimeUs(final long timeUs) {
            this.timeUs = timeUs;
        }
    }
}
