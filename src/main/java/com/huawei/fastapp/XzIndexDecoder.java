/*
 * Checks an XZ Index against the records gathered while the blocks were decoded. addRecord adds
 * each block's sizes to the base totals and to a running hash. decodeIndex reads the stored Index,
 * rebuilds the same totals and hash in a fresh decoder, and throws CorruptedInputException on any
 * mismatch, nonzero padding or bad CRC32. All records must be added before decodeIndex is called.
 */
package com.huawei.fastapp;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import org.tukaani.xz.CorruptedInputException;
import org.tukaani.xz.XZIOException;
import org.tukaani.xz.common.DecoderUtil;

public class XzIndexDecoder extends IndexRecordTracker {

    public Checksum checksum;

    public XzIndexDecoder() {
        super(new CorruptedInputException());

        try {
            // Falls back to CRC32 when the SHA-256 digest cannot be created; both decoders
            // compared in decodeIndex come from this constructor.
            checksum = new Sha256Digest();
        } catch (NoSuchAlgorithmException e) {
            checksum = new Crc32Checksum();
        }
    }

    @Override
    public void addRecord(long unpaddedSize, long uncompressedSize)
        throws XZIOException {
        super.addRecord(unpaddedSize, uncompressedSize);

        // Each record is hashed as 16 big-endian bytes, unpadded size first and uncompressed size
        // second, so record order matters to the hash.
        ByteBuffer buf = ByteBuffer.allocate(2 * 8); // 2 * sizeof(long)
        buf.putLong(unpaddedSize);
        buf.putLong(uncompressedSize);
        checksum.update(buf.array());
    }

    public void decodeIndex(InputStream in) throws IOException {
        // Index Indicator
        CRC32 crc32 = new CRC32();
        // The Index Indicator byte 0x00 is not read here, so it is fed to the CRC by hand; the CRC
        // then covers everything read through crcIs.
        crc32.update(0x00);
        CheckedInputStream crcIs = new CheckedInputStream(in, crc32);
        // A record count that differs from the number of blocks seen means the Index does not
        // match.
        if (DecoderUtil.decodeVLI(crcIs) != recordCount)
            throw new CorruptedInputException("XZ Block Header or the start of XZ Index is corrupt");

        XzIndexDecoder indexNew = new XzIndexDecoder();
        for (long i = 0; i < recordCount; ++i) {
            long unpadded = DecoderUtil.decodeVLI(crcIs);
            long uncompressed = DecoderUtil.decodeVLI(crcIs);

            try {
                indexNew.addRecord(unpadded, uncompressed);
            } catch (XZIOException e) {
                throw new CorruptedInputException("XZ Index is corrupt");
            }

            // Checked after each record so a bad Index fails as soon as any running total exceeds
            // the expected one.
            if (indexNew.paddedSize > paddedSize
                || indexNew.uncompressedSize > uncompressedSize
                || indexNew.sizeBytes > sizeBytes)
                throw new CorruptedInputException("XZ Index is corrupt");
        }

        // Once all records are read, the totals and hashes must match exactly.
        if (indexNew.paddedSize != paddedSize
            || indexNew.uncompressedSize != uncompressedSize
            || indexNew.sizeBytes != sizeBytes
            || !Arrays.equals(indexNew.checksum.finish(), checksum.finish()))
            throw new CorruptedInputException("XZ Index is corrupt");

        // Reads still go through crcIs, so the padding bytes count toward the CRC.
        DataInputStream inData = new DataInputStream(crcIs);

        // Padding
        for (int i = padding(); i > 0; --i) {
            if (inData.readUnsignedByte() != 0x00)
                throw new CorruptedInputException("XZ Index is corrupt");
        }

        // CRC32
        long value = crc32.getValue();
        // The stored CRC32 is little-endian: byte i is compared with bits 8i to 8i+7 of the
        // computed value. The value is taken before these four bytes are read, so they are not
        // part of it.
        for (int i = 0; i < 4; ++i)
            if (((value >>> (i * 8)) & 0xFF) != inData.readUnsignedByte())
                throw new CorruptedInputException("XZ Index is corrupt");
    }
}
