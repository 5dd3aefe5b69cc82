package com.huawei.fastapp;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.android.material.shape.CornerSize;

import java.util.Arrays;

/**
 * A corner size that adds a fixed offset to another corner size, never going below zero.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class AddedCornerSize implements CornerSize {

    public final CornerSize cornerSize;
    public final float offset;

    /**
     * Instantiates a new Added corner size.
     *
     * @param offset     the offset
     * @param cornerSize the corner size
     */
    public AddedCornerSize(float offset, @NonNull CornerSize cornerSize) {
        // Nested instances are flattened and their offsets summed. Added(2, Added(3, base))
        // becomes Added(5, base), so equals only ever compares one level.
        while (cornerSize instanceof AddedCornerSize) {
            offset += ((AddedCornerSize) cornerSize).offset;
            cornerSize = ((AddedCornerSize) cornerSize).cornerSize;
        }
        this.cornerSize = cornerSize;
        this.offset = offset;
    }

    @Override
    public float getCornerSize(@NonNull RectF rect) {
        // The result is clamped at zero. A base size of 4 with offset -6 gives 0.
        return Math.max(0f, cornerSize.getCornerSize(rect) + offset);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AddedCornerSize)) {
            return false;
        }
        final AddedCornerSize that = (AddedCornerSize) o;
        return cornerSize.equals(that.cornerSize) && (offset == that.offset);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {cornerSize, offset});
    }
}
