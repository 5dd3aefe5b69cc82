/*
 * Stores integer spacing values for nine spacing types, indexes 0 to 8, and records in a bit mask
 * which ones have been set. get resolves a type in this order: the type's own value; then, if any
 * of types 6, 7 or 8 has been set, type 7 for types 1 and 3 or type 6 for the rest; then type 8;
 * and finally a default. Values must be written through set, because it keeps the mask and the
 * alias flag in step with the array.
 */
package com.huawei.quickapp.framework.dom.flex;

public class SpacingInt {
    private static final String TAG = "SpacingInt";
    private static final int UNDEFIND_VALUE = 0;
    // One bit per spacing type, indexed by the type
    private static final int[] S_FLAGS_MAP = {1, 2, 4, 8, 16, 32, 64, 128, 256};

    private final int[] mSpacing = newFullSpacingArray();
    /**
     * Bit i is set once type i has been stored through set. Zero means nothing has been stored,
     * which lets get return the fallback at once.
     */
    private int mValueFlags = 0;

    /**
     * Recomputed on every set call, so it is true as soon as any of types 6, 7 or 8 holds a value.
     */
    private boolean mHasAliasesSet;
    private int mDefaultValue;

    private static int[] newFullSpacingArray() {
        return new int[]{UNDEFIND_VALUE, UNDEFIND_VALUE, UNDEFIND_VALUE, UNDEFIND_VALUE, UNDEFIND_VALUE, UNDEFIND_VALUE, UNDEFIND_VALUE, UNDEFIND_VALUE,
            UNDEFIND_VALUE};
    }

    public SpacingInt(int defaultValue) {
        mDefaultValue = defaultValue;
    }

    public int get(int spacingType) {
        // types 4 and 5 fall back to 0 instead of the default value
        int defaultValue = (spacingType == 4 || spacingType == 5)
            ? UNDEFIND_VALUE
            : mDefaultValue;
        // The fallback still depends on the type. For example, with nothing set, get(4) returns 0
        // but get(2) returns the constructor default.
        if (mValueFlags == 0) {
            return defaultValue;
        }
        if (isDefined(spacingType)) {
            return mSpacing[spacingType];
        }

        if (mHasAliasesSet) {
            // types 1 and 3 fall back to alias 7, all others to alias 6; 8 applies to every type
            int type =
                (spacingType == 1 || spacingType == 3)
                    ? 7
                    : 6;
            // Example: with only type 7 set, get(3) returns mSpacing[7], while get(2) checks 6,
            // then 8, and then falls back to the default.
            if (isDefined(type)) {
                return mSpacing[type];
            }

            if (isDefined(8)) {
                return mSpacing[8];
            }
        }

        return defaultValue;
    }

    public int getRaw(int spacingType) {
        // Gives no fallback, so an unset type reads 0.
        return mSpacing[spacingType];
    }

    public boolean isDefined(int spacingType) {
        // Only indexes 0 to 8 are valid. Any other value throws ArrayIndexOutOfBoundsException
        // here and in set.
        return (mValueFlags & S_FLAGS_MAP[spacingType]) != 0;
    }

    public void set(int spacingType, int value) {
        this.mSpacing[spacingType] = value;
        mValueFlags |= S_FLAGS_MAP[spacingType];

        mHasAliasesSet =
            isDefined(8) || isDefined(7) || isDefined(6);
    }
}
