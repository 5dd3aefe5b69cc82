/*
 * Builds the decoding stream for a branch-conversion filter from its numeric filter id and
 * property bytes. The constructor accepts no property bytes, meaning start offset 0, or exactly
 * four, read as a little-endian start offset, and rejects any other length. getInputStream picks
 * the converter matching the id, constructs it in decode mode with that offset, and wraps the
 * input in a DecodingInputStream.
 */
package com.huawei.fastapp;

import java.io.InputStream;

import org.tukaani.xz.UnsupportedOptionsException;

public class BcjFilterOptions extends CodeStatus implements DecoderFilter {
    public final long filterId;
    public final int startOffset;

    public BcjFilterOptions(long filterId, byte[] properties) throws UnsupportedOptionsException {
        this.filterId = filterId;

        if (properties.length == 0) {
            startOffset = 0;
        } else if (properties.length == 4) {
            // little-endian start offset
            int n = 0;
            for (int i = 0; i < 4; i++) {
                // The & 0xFF stops a negative byte from sign-extending over the higher bits; e.g.
                // bytes 0x00 0x10 0x00 0x00 give 0x1000, i.e. 4096.
                n |= (properties[i] & 0xFF) << (i * 8);
            }
            startOffset = n;
        } else {
            throw new UnsupportedOptionsException(
                    "Unsupported BCJ filter properties");
        }
    }

    @Override
    public InputStream getInputStream(InputStream in, final ArrayAllocator arrayAllocator) {
        ByteTransform filter = null;

        // Ids 4 through 9 each select one converter, and the false argument puts it in decoding
        // mode.
        if (filterId == 4L) {
            filter = new BranchConverter2(false, startOffset);
        } else if (filterId == 5L) {
            filter = new PowerPcConverter(false, startOffset);
        } else if (filterId == 6L) {
            filter = new BranchConverter(false, startOffset);
        } else if (filterId == 7L) {
            filter = new ArmConverter(false, startOffset);
        } else if (filterId == 8L) {
            filter = new Thumb2BlFixer(false, startOffset);
        } else if (filterId == 9L) {
            filter = new ArmBranchEncoder(false, startOffset);
        }

        return new DecodingInputStream(in, filter);
    }

    @Override
    public int getMemoryUsage() {
        return DecodingInputStream.getMemoryUsage();
    }
}
