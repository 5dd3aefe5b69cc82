package com.huawei.quickapp.framework.dom.flex;

/**
 * The float twin of SpacingInt: one value per edge of a margin, padding or border (LEFT..END), with the
 * HORIZONTAL, VERTICAL and ALL aliases as fallbacks for edges that were not set.
 */
public class Spacing {
    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;
    public static final int START = 4;
    public static final int END = 5;
    public static final int HORIZONTAL = 6;
    public static final int VERTICAL = 7;
    public static final int ALL = 8;

    private static final int[] S_FLAGS_MAP = {1, 2, 4, 8, 16, 32, 64, 128, 256};

    private final float[] mSpacing = {Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN,
        Float.NaN, Float.NaN};
    private int mValueFlags = 0;
    private boolean mHasAliasesSet;
    private final float mDefaultValue;

    public Spacing() {
        this(0);
    }

    public Spacing(float defaultValue) {
        mDefaultValue = defaultValue;
    }

    /**
     * The edge's own value, then VERTICAL for TOP and BOTTOM or HORIZONTAL for the rest, then ALL, then the
     * default (START and END fall back to NaN instead of the default).
     */
    public float get(int spacingType) {
        float defaultValue = (spacingType == START || spacingType == END) ? Float.NaN : mDefaultValue;
        if (mValueFlags == 0) {
            return defaultValue;
        }
        if (isDefined(spacingType)) {
            return mSpacing[spacingType];
        }
        if (mHasAliasesSet) {
            int type = (spacingType == TOP || spacingType == BOTTOM) ? VERTICAL : HORIZONTAL;
            if (isDefined(type)) {
                return mSpacing[type];
            }
            if (isDefined(ALL)) {
                return mSpacing[ALL];
            }
        }
        return defaultValue;
    }

    /**
     * The slot without fallbacks: NaN when the edge was never set.
     */
    public float getRaw(int spacingType) {
        return mSpacing[spacingType];
    }

    public boolean isDefined(int spacingType) {
        return (mValueFlags & S_FLAGS_MAP[spacingType]) != 0;
    }

    /**
     * True when the value changed. NaN unsets the edge.
     */
    public boolean set(int spacingType, float value) {
        if (FloatUtil.floatsEqual(mSpacing[spacingType], value)) {
            return false;
        }
        mSpacing[spacingType] = value;
        if (Float.isNaN(value)) {
            mValueFlags &= ~S_FLAGS_MAP[spacingType];
        } else {
            mValueFlags |= S_FLAGS_MAP[spacingType];
        }
        mHasAliasesSet = isDefined(ALL) || isDefined(VERTICAL) || isDefined(HORIZONTAL);
        return true;
    }
}
