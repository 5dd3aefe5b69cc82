/*
 * A length defined as a fraction of a rectangle's height; for example, 0.25 on a box 200 high
 * gives 50. Two instances with the same fraction are equal.
 */
package com.huawei.fastapp;

import android.graphics.RectF;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import java.util.Arrays;

public final class PercentHeightLength implements ShapeLength {

    public final float fraction;

    @Override
    public float computeHeight(@NonNull RectF boundBox) {
        return boundBox.height() * fraction;
    }

    /**
     * The 0 to 1 range is only an annotation hint; nothing here checks it.
     */
    public PercentHeightLength(
            @FloatRange(from = 0, to = 1) float fraction) {

        this.fraction = fraction;
    }

    @FloatRange(from = 0, to = 1)
    public float getFraction() {
        return fraction;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        else if((obj == null) || !(obj instanceof PercentHeightLength))
            return false;
        else
            return fraction == ((PercentHeightLength) obj).fraction;

    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{fraction});
    }
}
