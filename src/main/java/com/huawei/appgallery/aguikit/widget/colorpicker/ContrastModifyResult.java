/*
 * Plain holder for the outcome of a contrast adjustment. It keeps a state code (one of the three
 * constants), the minimum contrast reached, a lightness value and the resulting color.
 */
package com.huawei.appgallery.aguikit.widget.colorpicker;

/**
 * use for changing contrast result
 */
public class ContrastModifyResult {
    public static final int CONTRAST_ACHIEVED = 1; //对比度可达到最大值
    public static final int CONTRAST_NOT_ACHIEVED = 0; //对比度不可达到最大值，但是能提高
    public static final int FAIL = -1; //失败

    /**
     * Stays 0, i.e. CONTRAST_NOT_ACHIEVED, when the three-argument constructor is used and
     * setState is never called.
     */
    private int mState;
    private float mCurMinContrast;
    private float mCurLight;
    private int mTargetColor;

    public ContrastModifyResult(float curMinContrast, float curLight, int targetColor) {
        this.mCurMinContrast = curMinContrast;
        this.mCurLight = curLight;
        this.mTargetColor = targetColor;
    }

    public float getCurLight() {
        return mCurLight;
    }

    public float getCurMinContrast() {
        return mCurMinContrast;
    }

    public int getState() {
        return mState;
    }

    public int getTargetColor() {
        return mTargetColor;
    }

    public void setState(int state) {
        this.mState = state;
    }

    /**
     * Sets every field at once, so no separate setState call is needed.
     */
    public ContrastModifyResult(int state, float curMinContrast, float curLight, int targetColor) {
        this.mState = state;
        this.mCurMinContrast = curMinContrast;
        this.mCurLight = curLight;
        this.mTargetColor = targetColor;
    }
}
