/*
 * Computes and stores CAM16 viewing conditions. create takes a white point, adapting luminance,
 * background L*, surround and a discounting flag. It derives the adaptation and luminance factors
 * step by step and passes them to the constructor, which stores them unchanged. DEFAULT is built
 * once at class load for an L* 50 background.
 */
package com.huawei.fastapp;

/**
 * Appearance Model
 */
public final class AppearanceModel {
    /**
     * Adapting luminance is the constant times the Y of L* 50, over 100. With surround 2.0, f is
     * 1.0, so the upper interpolation branch runs with amount 1.0.
     */
    public static final AppearanceModel DEFAULT =
            AppearanceModel.create(
                    ColorSpaceUtils.getWhitePoint(),
                    (float) (63.66197723675813 * ColorSpaceUtils.lStarToY(50.0f) / 100.0),
                    50.0f,
                    2.0f,
                    false);
    /**
     * create stores values here that names do not always show: the background-to-white Y ratio in
     * backgroundRatio, the interpolated exponent in chromaticFactor, and the derived f, not the
     * raw surround, in surround.
     */
    public final float backgroundRatio;
    public final float achromaticResponse;
    public final float nBb;
    public final float nCb;
    public final float chromaticFactor;
    public final float surround;
    /**
     * getRgbFactors returns this array itself, so writing into it changes the model, DEFAULT
     * included.
     */
    public final float[] rgbFactors;
    public final float fl;
    public final float flRoot;
    public final float zValue;

    public AppearanceModel(
            float backgroundRatio,
            float achromaticResponse,
            float nBb,
            float ncb,
            float chromaticFactor,
            float surround,
            float[] rgbFactors,
            float fl, float flRoot, float zValue) {
        this.backgroundRatio = backgroundRatio;
        this.achromaticResponse = achromaticResponse;
        this.nBb = nBb;
        this.nCb = ncb;
        this.chromaticFactor = chromaticFactor;
        this.surround = surround;
        this.rgbFactors = rgbFactors;
        this.fl = fl;
        this.flRoot = flRoot;
        this.zValue = zValue;
    }

    /**
     * 根据观察条件创建AppearanceModel
     *
     * @param whitePoint 场景白点
     * @param hexL       场景的亮度
     * @param lstar      场景的背景亮度
     * @param surround   环境系数
     * @param discounting 为true时适应度取1
     * @return AppearanceModel
     */
    public static AppearanceModel create(
            float[] whitePoint, float hexL, float lstar, float surround, boolean discounting) {
        // Each channel of the white is one row of the 3x3 matrix times the white point.
        float[][] matrix = Cam16Color.XYZ_TO_CAM16RGB;
        float rW =
                whitePoint[0] * matrix[0][0]
                        + whitePoint[1] * matrix[0][1]
                        + whitePoint[2] * matrix[0][2];
        float gW =
                whitePoint[0] * matrix[1][0]
                        + whitePoint[1] * matrix[1][1]
                        + whitePoint[2] * matrix[1][2];
        float bW =
                whitePoint[0] * matrix[2][0]
                        + whitePoint[1] * matrix[2][1]
                        + whitePoint[2] * matrix[2][2];
        // Surround 0, 1 and 2 give f of 0.8, 0.9 and 1.0. At f 0.9 or above, the upper branch
        // runs, otherwise the lower, each with an amount from 0 to 1 across its tenth.
        float f = 0.8f + (surround / 10.0f);
        float cz;
        if (f >= 0.9) {
            cz = ColorTransfer2.interpolate(0.59f, 0.69f, (f - 0.9f) * 10.0f);
        } else {
            cz = ColorTransfer2.interpolate(0.525f, 0.59f, (f - 0.8f) * 10.0f);
        }
        float d =
                discounting ? 1.0f : f * (1.0f - ((1.0f / 3.6f) * (float) Math.exp((-hexL - 42.0f) / 92.0f)));
        // Clamping d to [0, 1] keeps each gain below between 1 and 100 over that channel's white
        // value.
        d = d > 1.0 ? 1.0f : d < 0.0 ? 0.0f : d;
        float[] rgbD =
                new float[] {
                        d * (100.0f / rW) + 1.0f - d,
                        d * (100.0f / gW) + 1.0f - d,
                        d * (100.0f / bW) + 1.0f - d
                };

        // At hexL 0, k is 1, k4F is 0 and fl is 0, which makes flRoot and every adapted response
        // below 0.
        float k = 1.0f / (5.0f * hexL + 1.0f);
        float k4 = k * k * k * k;
        float k4F = 1.0f - k4;
        float fl = k4 * hexL + 0.1f * k4F * k4F * (float) Math.cbrt(5.0 * hexL);

        // z and nbb derive from this ratio, and ncb is simply set equal to nbb.
        float n = ColorSpaceUtils.lStarToY(lstar) / whitePoint[1];
        float z = 1.48f + (float) Math.sqrt(n);
        float nbb = 0.725f / (float) Math.pow(n, 0.2);
        float ncb = nbb;
        float[] rgbAFactors =
                new float[] {
                        (float) Math.pow((fl * rgbD[0] * rW) / 100.0, 0.42),
                        (float) Math.pow((fl * rgbD[1] * gW) / 100.0, 0.42),
                        (float) Math.pow((fl * rgbD[2] * bW) / 100.0, 0.42)
                };
        // Each channel is compressed by 400x/(x+27.13). aw weights them 2, 1 and 0.05 and scales
        // the sum by nbb.
        float[] rgbA =
                new float[] {
                        (400.0f * rgbAFactors[0]) / (rgbAFactors[0] + 27.13f),
                        (400.0f * rgbAFactors[1]) / (rgbAFactors[1] + 27.13f),
                        (400.0f * rgbAFactors[2]) / (rgbAFactors[2] + 27.13f)
                };
        float aw = (2.0f * rgbA[0] + rgbA[1] + 0.05f * rgbA[2]) * nbb;

        // Order matches the constructor: n, aw, nbb, ncb, cz, f, rgbD, fl, the fourth root of fl,
        // then z.
        return new AppearanceModel(
                n, aw, nbb, ncb, cz, f, rgbD, fl, (float) Math.pow(fl, 0.25), z);
    }

    /**
     * gets the achromaticResponse
     *
     * @return achromaticResponse value
     */
    public float getAchromaticResponse() {
        return achromaticResponse;
    }

    /**
     * gets the chromaticFactor
     *
     * @return chromaticFactor
     */
    public float getChromaticFactor() {
        return chromaticFactor;
    }

    /**
     * gets the Fl
     *
     * @return Fl
     */
    public float getFl() {
        return fl;
    }

    /**
     * gets the flRoot
     *
     * @return flRoot
     */
    public float getFlRoot() {
        return flRoot;
    }

    /**
     * gets the backgroundRatio
     *
     * @return backgroundRatio
     */
    public float getBackgroundRatio() {
        return backgroundRatio;
    }

    /**
     * gets the nBb
     *
     * @return nBb
     */
    public float getNbb() {
        return nBb;
    }

    /**
     * gets the surround
     *
     * @return surround
     */
    public float getSurround() {
        return surround;
    }

    /**
     * gets the nCb
     *
     * @return nCb
     */
    public float getNcb() {
        return nCb;
    }

    /**
     * gets the rgbFactors
     *
     * @return rgbFactors
     */
    public float[] getRgbFactors() {
        return rgbFactors;
    }

    /**
     * gets the zValue
     *
     * @return zValue
     */
    public float getZValue() {
        return zValue;
    }
}
