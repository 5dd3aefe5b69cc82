/*
 * Supplies width and height pairs: createDefault yields 256 by 35, and SizeSpec.of passes both
 * values to the FormatCombo constructor in width, height order.
 */
package com.huawei.fastapp;

import androidx.annotation.RequiresApi;

import com.google.auto.value.AutoValue;

@RequiresApi(21)
public final class SizeSpecs {

    /** Returns the default SizeSpec. */
    public static SizeSpec createDefault() {
        return SizeSpec.of(256, 35);
    }

    @AutoValue
    public abstract static class SizeSpec {
        public static SizeSpec of(
                int originWidth,
                int originHeight) {
            return new FormatCombo(
                    originWidth,
                    originHeight);
        }

        public abstract int getWidth();

        public abstract int getHeight();
    }
}
