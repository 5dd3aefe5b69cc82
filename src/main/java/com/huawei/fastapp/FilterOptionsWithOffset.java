/*
 * Base options for filters whose start offset must keep to a fixed alignment. Memory sizes are
 * read from the output and input filter stream classes. clone delegates to super.clone and turns
 * CloneNotSupportedException into an unchecked RuntimeException.
 */
package com.huawei.fastapp;

import org.tukaani.xz.UnsupportedOptionsException;

public abstract class FilterOptionsWithOffset extends StreamTransform {
    public final int alignment;

    public int startOffset = 0;

    public FilterOptionsWithOffset(int alignment) {
        this.alignment = alignment;
    }

    @Override
    public int getEncodedSize() {
        return OutputFilterStream.getMemoryUsage();
    }

    @Override
    public int getDecodedSize() {
        return InputFilterStream.getMemoryUsage();
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException();
        }
    }

    public int getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(int startOffset)
            throws UnsupportedOptionsException {
        // This mask test is exact only for power-of-two alignments. With alignment 4, offset 8
        // gives 8 & 3 = 0 and is accepted, while offset 6 gives 6 & 3 = 2 and is rejected.
        if ((startOffset & (alignment - 1)) != 0) {
            throw new UnsupportedOptionsException(
                    "Start offset must be a multiple of " + alignment);
        }

        this.startOffset = startOffset;
    }
}
