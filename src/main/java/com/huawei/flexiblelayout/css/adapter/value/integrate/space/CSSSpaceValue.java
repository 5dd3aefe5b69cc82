package com.huawei.flexiblelayout.css.adapter.value.integrate.space;

/**
 * The four sides of a CSS space value, in dp, with start and end as left and right.
 */
public class CSSSpaceValue {
    private final float leftSpace;

    private final float topSpace;

    private final float rightSpace;

    private final float bottomSpace;

    public CSSSpaceValue(float leftSpace, float topSpace, float rightSpace, float bottomSpace) {
        this.leftSpace = leftSpace;
        this.topSpace = topSpace;
        this.rightSpace = rightSpace;
        this.bottomSpace = bottomSpace;
    }

    public float getLeftSpace() {
        return leftSpace;
    }

    public float getTopSpace() {
        return topSpace;
    }

    public float getRightSpace() {
        return rightSpace;
    }

    public float getBottomSpace() {
        return bottomSpace;
    }
}
