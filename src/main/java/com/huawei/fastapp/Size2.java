/*
 * Holds an immutable width and height, where -1 marks an unset dimension; UNSET and ZERO are
 * shared instances.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;

@UnstableApi
public final class Size2 {
    public static final Size2 UNSET = new Size2(-1, -1);

    public static final Size2 ZERO = new Size2(0, 0);

    public final int width;

    public final int height;

    public Size2(int width, int height) {
        // Any negative value other than -1 fails the argument check.
        Assertions2.checkArgument((width == -1 || width >= 0) && (height == -1 || height >= 0));
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof Size2) {
            Size2 other = (Size2) obj;
            return this.width == other.width && this.height == other.height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Rotates width by 16 bits before the XOR with height, e.g. 1x2 gives 0x10000 ^ 2 = 65538
        // while 2x1 gives 131073, so swapped sizes hash differently.
        int result = (this.width >>> 16) | (this.width << 16);
        return this.height ^ result;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
