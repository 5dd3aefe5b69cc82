package com.huawei.appgallery.extendchannelkit.impl.pkisign.internal.zip;

import com.huawei.appgallery.extendchannelkit.impl.pkisign.internal.apk.v2.V2BlockParser;
import com.huawei.appgallery.extendchannelkit.impl.pkisign.internal.util.Pair;
import com.huawei.appgallery.extendchannelkit.impl.pkisign.util.DataSource;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * Reads the parts of a ZIP file that the APK signing block sits between: the End of Central
 * Directory record (EOCD) and the central directory it points at.
 */
public final class ZipUtils {
    public static final int EOCD_SIGNATURE = 0x06054b50;

    public static final int EOCD_MIN_SIZE = 22;

    private static final int EOCD_CD_SIZE_OFFSET = 12;

    private static final int EOCD_CD_OFFSET_OFFSET = 16;

    private static final int EOCD_COMMENT_LENGTH_OFFSET = 20;

    private static final int MAX_COMMENT_LENGTH = 0xffff;

    private ZipUtils() {
    }

    /**
     * The EOCD record (from its start to the end of the file, little-endian) and its offset, or null
     * when the file has none.
     */
    public static Pair<ByteBuffer, Long> findZipEndOfCentralDirectoryRecord(DataSource zip) throws IOException {
        long fileSize = zip.size();
        if (fileSize < EOCD_MIN_SIZE) {
            return null;
        }
        int maxCommentLength = (int) Math.min(fileSize - EOCD_MIN_SIZE, MAX_COMMENT_LENGTH);
        int bufSize = EOCD_MIN_SIZE + maxCommentLength;
        long bufOffset = fileSize - bufSize;
        ByteBuffer buf = zip.getByteBuffer(bufOffset, bufSize).order(ByteOrder.LITTLE_ENDIAN);
        for (int commentLength = 0; commentLength <= maxCommentLength; commentLength++) {
            int eocdStart = bufSize - EOCD_MIN_SIZE - commentLength;
            if (buf.getInt(eocdStart) == EOCD_SIGNATURE
                && (buf.getShort(eocdStart + EOCD_COMMENT_LENGTH_OFFSET) & 0xffff) == commentLength) {
                ByteBuffer eocd = zip.getByteBuffer(bufOffset + eocdStart, EOCD_MIN_SIZE + commentLength);
                return Pair.of(eocd.order(ByteOrder.LITTLE_ENDIAN), bufOffset + eocdStart);
            }
        }
        return null;
    }

    public static long getZipEocdCentralDirectoryOffset(ByteBuffer eocd) {
        return eocd.getInt(eocd.position() + EOCD_CD_OFFSET_OFFSET) & 0xffffffffL;
    }

    public static long getZipEocdCentralDirectorySizeBytes(ByteBuffer eocd) {
        return eocd.getInt(eocd.position() + EOCD_CD_SIZE_OFFSET) & 0xffffffffL;
    }

    /**
     * The length of the archive comment: the one whose EOCD record, read back from the end of the
     * file, declares exactly that length.
     */
    public static long getCommentLength(FileChannel channel) throws IOException {
        long archiveSize = channel.size();
        if (archiveSize < EOCD_MIN_SIZE) {
            throw new IOException("APK too small for ZIP End of Central Directory (EOCD) record");
        }
        long maxCommentLength = Math.min(archiveSize - EOCD_MIN_SIZE, MAX_COMMENT_LENGTH);
        long eocdWithEmptyCommentStart = archiveSize - EOCD_MIN_SIZE;
        for (int expected = 0; expected <= maxCommentLength; expected++) {
            long eocdStart = eocdWithEmptyCommentStart - expected;
            if (readInt(channel, eocdStart) == EOCD_SIGNATURE) {
                ByteBuffer length = read(channel, eocdStart + EOCD_COMMENT_LENGTH_OFFSET, 2);
                if ((length.getShort(0) & 0xffff) == expected) {
                    return expected;
                }
            }
        }
        throw new IOException("ZIP End of Central Directory (EOCD) record not found");
    }

    /**
     * The central directory's start, read from the EOCD record that ends commentLength bytes
     * before the end of the file.
     */
    public static long findCentralDirStartOffset(FileChannel channel, long commentLength) throws IOException {
        long eocdStart = channel.size() - commentLength - EOCD_MIN_SIZE;
        return readInt(channel, eocdStart + EOCD_CD_OFFSET_OFFSET) & 0xffffffffL;
    }

    /**
     * The whole APK signing block (little-endian) that ends where the central directory starts,
     * and its offset in the file.
     */
    public static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel channel, long centralDirOffset)
        throws IOException, V2BlockParser.SignatureNotFoundException {
        if (centralDirOffset < V2BlockParser.APK_SIG_BLOCK_MIN_SIZE) {
            throw new V2BlockParser.SignatureNotFoundException(
                "APK too small for APK Signing Block. ZIP Central Directory offset: " + centralDirOffset);
        }
        ByteBuffer footer = read(channel, centralDirOffset - V2BlockParser.APK_SIG_BLOCK_FOOTER_SIZE,
            V2BlockParser.APK_SIG_BLOCK_FOOTER_SIZE);
        long totalSize = V2BlockParser.checkFooter(footer);
        long blockOffset = centralDirOffset - totalSize;
        if (blockOffset < 0) {
            throw new V2BlockParser.SignatureNotFoundException("APK Signing Block offset out of range: " + blockOffset);
        }
        ByteBuffer block = read(channel, blockOffset, (int) totalSize);
        if (block.getLong(0) != totalSize - 8) {
            throw new V2BlockParser.SignatureNotFoundException(
                "APK Signing Block sizes in header and footer do not match");
        }
        return Pair.of(block, blockOffset);
    }

    private static int readInt(FileChannel channel, long position) throws IOException {
        return read(channel, position, 4).getInt(0);
    }

    private static ByteBuffer read(FileChannel channel, long position, int size) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        long at = position;
        while (buf.hasRemaining()) {
            int read = channel.read(buf, at);
            if (read < 0) {
                throw new IOException("Unexpected end of file at " + at);
            }
            at += read;
        }
        buf.flip();
        return buf;
    }
}
