/*
 * Keeps nine integer slots indexed 0 to 8 plus a bit mask of which slots were set. set stores a
 * value, marks its bit and recomputes whether any of slots 6, 7 or 8 is set. get uses that flag to
 * fall back from an unset slot to slot 7 or 6, then to slot 8, and finally to the default. An
 * index outside 0 to 8 throws ArrayIndexOutOfBoundsException.
 */
package com.taobao.weex.dom.flex;

import com.huawei.fastapp.utils.Logger2;

/**
 * Holds integer spacing values per spacing type.
 *
 */
public class SpacingInt {
    private static final String TAG = "SpacingInt";
    private static final int UNDEFIND_VALUE = 0;

    /**
     * Entry i is 2 to the power i, the mask bit for slot i.
     */
    private static final int[] S_FLAGS_MAP = new int[]{
        1,
        2,
        4,
        8,
        16,
        32,
        64,
        128,
        256
    };

    private int mDefaultValue;
    private final int[] mSpacing = newFullSpacingArray();
    /**
     * Zero until the first set, letting get return the default at once.
     */
    private int mValueFlags = 0;
    private boolean mHasAliasesSet;

    private static int[] newFullSpacingArray() {
        return new int[]{
            UNDEFIND_VALUE,
            UNDEFIND_VALUE,
            UNDEFIND_VALUE,
            UNDEFIND_VALUE,
            UNDEFIND_VALUE,
            UNDEFIND_VALUE,
            UNDEFIND_VALUE,
            UNDEFIND_VALUE,
            UNDEFIND_VALUE
        };
    }

    public SpacingInt(int defaultValue) {
        mDefaultValue = defaultValue;
    }

    public int get(int spacingType) {
        // types 4 and 5 fall back to 0 instead of the default value
        final int defaultValue = spacingType == 4 || spacingType == 5
            ? 0 : mDefaultValue;

        if (mValueFlags == 0) {
            return defaultValue;
        }

        if (isDefined(spacingType)) {
            return mSpacing[spacingType];
        } else if (mHasAliasesSet) {
            // fall back to the alias type (7 for types 1 and 3, else 6), then to type 8
            final int secondType =
                spacingType == 1 || spacingType == 3
                    ? 7
                    : 6;

            if (isDefined(secondType)) {
                return mSpacing[secondType];
            } else if (isDefined(8)) {
                return mSpacing[8];
            } else {
                Logger2.debug(TAG, "Other cases.");
            }
        }

        return defaultValue;
    }

    /**
     * Reads the slot directly, giving 0 for an unset slot and ignoring defaults and aliases.
     */
    public int getRaw(int spacingType) {
        return mSpacing[spacingType];
    }

    public boolean isDefined(int spacingType) {
        return (mValueFlags & S_FLAGS_MAP[spacingType]) != 0;
    }

    public void set(int spacingType, int value) {
        mSpacing[spacingType] = value;
        mValueFlags |= S_FLAGS_MAP[spacingType];

        // For example, after set(7, 10) this is true, so get(1) returns 10 from slot 7, while
        // get(0) checks slot 6, then slot 8, and falls back to the default.
        mHasAliasesSet =
            isDefined(8) ||
                isDefined(7) ||
                isDefined(6);
    }
}
