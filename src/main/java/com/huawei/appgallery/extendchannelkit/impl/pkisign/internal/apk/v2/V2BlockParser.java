/*
 * Locates and splits the APK signing block. findApkSigningBlock reads the 24 bytes just before the
 * central directory, checkFooter checks their magic and yields the total size, and the header's
 * size must then match the footer's. findV2IdValuesBlock walks the pairs between header and
 * footer. Every failed check throws SignatureNotFoundException instead of returning null.
 */
package com.huawei.appgallery.extendchannelkit.impl.pkisign.internal.apk.v2;

import com.huawei.appgallery.extendchannelkit.impl.pkisign.apk.ApkParser;
import com.huawei.appgallery.extendchannelkit.impl.pkisign.internal.util.Pair;
import com.huawei.appgallery.extendchannelkit.impl.pkisign.util.DataSource;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the APK signing block (v2 scheme) in front of the central directory and splits it into its
 * ID-value pairs. Block layout: size (uint64, without this field), pairs (uint64 length, uint32 id,
 * value), size again (uint64), magic "APK Sig Block 42".
 */
public final class V2BlockParser {
    /**
     * Footer: the uint64 size followed by the 16-byte magic.
     */
    public static final int APK_SIG_BLOCK_FOOTER_SIZE = 24;

    /**
     * Smallest possible block: the 8-byte header size plus the footer, with no pairs.
     */
    public static final int APK_SIG_BLOCK_MIN_SIZE = 32;

    /**
     * Lower and upper halves of the magic, compared as little-endian longs at footer offsets 8 and
     * 16.
     */
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;

    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;

    private V2BlockParser() {
    }

    /**
     * The block's ID-value pairs, in file order. The buffer is the whole block.
     */
    public static Map<Integer, ByteBuffer> findV2IdValuesBlock(ByteBuffer apkSigningBlock)
        throws SignatureNotFoundException {
        // duplicate leaves the caller's position and limit untouched, but it does not keep the
        // byte order, so little-endian is set again.
        ByteBuffer block = apkSigningBlock.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        if (block.capacity() < APK_SIG_BLOCK_MIN_SIZE) {
            throw new SignatureNotFoundException("APK Signing Block too small: " + block.capacity());
        }
        // Cutting off the footer and skipping the 8-byte header leaves only the pairs; a 32-byte
        // block leaves none and gives an empty map.
        block.limit(block.capacity() - APK_SIG_BLOCK_FOOTER_SIZE);
        block.position(8);
        // slice also resets the byte order to big-endian, hence order once more.
        ByteBuffer pairs = block.slice().order(ByteOrder.LITTLE_ENDIAN);
        Map<Integer, ByteBuffer> idValues = new LinkedHashMap<>();
        int entryCount = 0;
        while (pairs.hasRemaining()) {
            entryCount++;
            if (pairs.remaining() < 8) {
                throw new SignatureNotFoundException("Insufficient data to read size of APK Signing Block entry #" + entryCount);
            }
            long length = pairs.getLong();
            // length covers the 4-byte id plus the value, so under 4 cannot hold an id, and above
            // Integer.MAX_VALUE would not fit the int casts below.
            if (length < 4 || length > Integer.MAX_VALUE) {
                throw new SignatureNotFoundException("APK Signing Block entry #" + entryCount + " size out of range: " + length);
            }
            if (length > pairs.remaining()) {
                throw new SignatureNotFoundException("APK Signing Block entry #" + entryCount + " size out of range: "
                    + length + ", available: " + pairs.remaining());
            }
            // next is computed from just after the length field, so the cursor moves exactly
            // length bytes whatever the value holds.
            int next = pairs.position() + (int) length;
            int id = pairs.getInt();
            ByteBuffer value = pairs.slice();
            // A view, not a copy, of length - 4 bytes: length 12 gives an 8-byte value.
            value.limit((int) length - 4);
            // A repeated id replaces the earlier value but keeps its first place in the
            // LinkedHashMap order.
            idValues.put(id, value.order(ByteOrder.LITTLE_ENDIAN));
            pairs.position(next);
        }
        return idValues;
    }

    /**
     * The APK signing block that ends where the central directory starts, and its offset.
     */
    public static Pair<DataSource, Long> findApkSigningBlock(DataSource apk, ApkParser.ZipSections zipSections)
        throws IOException, SignatureNotFoundException {
        long centralDirOffset = zipSections.getZipCentralDirectoryOffset();
        // Below 32 there is no room for even an empty block before the central directory.
        if (centralDirOffset < APK_SIG_BLOCK_MIN_SIZE) {
            throw new SignatureNotFoundException(
                "APK too small for APK Signing Block. ZIP Central Directory offset: " + centralDirOffset);
        }
        ByteBuffer footer = apk.getByteBuffer(centralDirOffset - APK_SIG_BLOCK_FOOTER_SIZE, APK_SIG_BLOCK_FOOTER_SIZE);
        long totalSize = checkFooter(footer.order(ByteOrder.LITTLE_ENDIAN));
        // Example: the central directory at 4096 and a footer size of 4000 give a total of 4008,
        // so the block starts at 88.
        long blockOffset = centralDirOffset - totalSize;
        if (blockOffset < 0) {
            throw new SignatureNotFoundException("APK Signing Block offset out of range: " + blockOffset);
        }
        ByteBuffer header = apk.getByteBuffer(blockOffset, 8).order(ByteOrder.LITTLE_ENDIAN);
        // The header counts everything but itself, so it must equal total minus 8.
        if (header.getLong(0) != totalSize - 8) {
            throw new SignatureNotFoundException("APK Signing Block sizes in header and footer do not match");
        }
        return Pair.of(apk.slice(blockOffset, totalSize), blockOffset);
    }

    /**
     * Checks the footer's magic and returns the whole block's size, the size field included.
     */
    public static long checkFooter(ByteBuffer footer) throws SignatureNotFoundException {
        footer.order(ByteOrder.LITTLE_ENDIAN);
        if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
            throw new SignatureNotFoundException("No APK Signing Block before ZIP Central Directory");
        }
        long sizeInFooter = footer.getLong(0);
        // Under 24 the size cannot cover the footer; the upper bound keeps size + 8 within int
        // range.
        if (sizeInFooter < APK_SIG_BLOCK_FOOTER_SIZE || sizeInFooter > Integer.MAX_VALUE - 8) {
            throw new SignatureNotFoundException("APK Signing Block size out of range: " + sizeInFooter);
        }
        // The stored size leaves out the 8-byte header field, so adding it gives the full block:
        // 4000 becomes 4008.
        return sizeInFooter + 8;
    }

    public static class SignatureNotFoundException extends Exception {
        private static final long serialVersionUID = 1L;

        public SignatureNotFoundException(String message) {
            super(message);
        }
    }
}
