package com.huawei.fastapp;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A color in the CAM16 color appearance model, together with its CAM16-UCS coordinates.
 */
public class Cam16Color {
    // Largest L* difference accepted while searching for a lightness match.
    public static final float TOLERANCE = 0.2f;

    /**
     * CAM16's transform from XYZ to its cone ("RGB") responses, and back.
     */
    public static final float[][] XYZ_TO_CAM16RGB = {
        {0.401288f, 0.650173f, -0.051461f},
        {-0.250268f, 1.204414f, 0.045854f},
        {-0.002079f, 0.048952f, 0.953127f}
    };

    public static final float[][] CAM16RGB_TO_XYZ = {
        {1.86206786f, -1.01125463f, 0.14918677f},
        {0.38752654f, 0.62144744f, -0.00897398f},
        {-0.01584150f, -0.03412294f, 1.04996444f}
    };
    /**
     * Chroma below this value is treated as gray in solveToArgbWithViewing, which skips the
     * search.
     */
    public static final float ONE = 1.0f;

    // A constant used in binary search for a new chroma during chroma calculation.
    public static final float SEARCH_TOLERANCE = 0.4f;
    public static final float SEARCH_EPSILON = 0.01f;

    // The hue of the color in CAM16.
    public final float hue;

    // The chroma of the color in CAM16.
    public final float chroma;

    // The lightness of color in CAM16.
    public final float lightness;

    // The brightness of the color in CAM16.
    public final float brightness;

    // The colorfulness of the color in CAM16.
    public final float colorfulness;

    // The saturation of the color in CAM16.
    public final float saturation;

    // A value J* used to calculate distance in CAM16UCS.
    public final float jStar;

    // A value a* used to calculate distance in CAM16UCS.
    public final float aStar;

    // A value b* used to calculate distance in CAM16UCS.
    public final float bStar;

    /**
     * A CAM16 instance, use {@link Cam16Color#fromColor(int)} and {@link
     * Cam16Color#fromColorWithViewing(int, AppearanceModel)} to create instances.
     *
     * @param hue          hue in CAM16
     * @param chroma       chroma in CAM16
     * @param lightness    lightness in CAM16
     * @param brightness   brightness in CAM16
     * @param colorfulness colorfulness in CAM16
     * @param saturation   saturation in CAM16
     * @param jStar        an intermediary used in deriving distance
     * @param aStar        an intermediary used in deriving distance
     * @param bStar        an intermediary used in deriving distance
     */
    public Cam16Color(
            float hue,
            float chroma,
            float lightness,
            float brightness,
            float colorfulness,
            float saturation,
            float jStar,
            float aStar,
            float bStar
    ) {
        this.hue = hue;
        this.chroma = chroma;
        this.lightness = lightness;
        this.brightness = brightness;
        this.colorfulness = colorfulness;
        this.saturation = saturation;
        this.jStar = jStar;
        this.aStar = aStar;
        this.bStar = bStar;
    }

    /**
     * Binary-searches the CAM16 lightness whose color has the given L* at this hue and chroma.
     *
     * @return the matching color, or null if none keeps the hue close enough.
     */
    @Nullable
    public static Cam16Color findLightnessMatch(
            @FloatRange(from = 0.0, to = 360.0) float hue,
            @FloatRange(from = 0.0, to = Float.POSITIVE_INFINITY, toInclusive = false) float chroma,
            @FloatRange(from = 0.0, to = 100.0) float lightness) {
        // Binary search on J over [0, 100]; it stops once the interval is at most 0.01 wide, which
        // takes about 14 halvings (100 / 2^14 ≈ 0.006).
        float left = 0f;
        float right = 100f;
        // The 1000 sentinels are larger than any real difference, so the first accepted candidate
        // always replaces them.
        float lowestDiff = 1000f;
        float lowestDistance = 1000f;
        Cam16Color answerCam16 = null;

        while (Math.abs(left - right) > 0.01f) {
            float answer = left + (right - left) / 2f;
            int answerArgb = fromJch(answer, chroma, hue).toArgbDefault();
            float answerLightness = ColorSpaceUtils.argbToLStar(answerArgb);
            float lastDiff = Math.abs(lightness - answerLightness);
            // A midpoint is accepted when its L* is within 0.2 of the target and its hue drift is
            // at most 1.0; a later accepted midpoint replaces an earlier one without comparing
            // their differences.
            if (lastDiff < 0.2f) {
                Cam16Color answerCam16Color = Cam16Color.fromColor(answerArgb);
                // Round trip: the displayed ARGB is converted back to CAM16, then re-projected at
                // the requested hue with its own J and C; the distance measures how far gamut
                // mapping moved the hue.
                float projectedHueDiff = answerCam16Color.distanceTo(
                        fromJch(answerCam16Color.getLightness(), answerCam16Color.getChroma(), hue));
                if (projectedHueDiff <= 1.0f) {
                    answerCam16 = answerCam16Color;
                    lowestDiff = lastDiff;
                    lowestDistance = projectedHueDiff;
                }
            }
            // The loop exits early only when both the L* difference and the hue distance are
            // exactly zero.
            if (lowestDiff == 0.0f && lowestDistance == 0.0f) {
                break;
            }
            // This step relies on L* rising with J at fixed hue and chroma.
            if (answerLightness < lightness) {
                left = answer;
            } else {
                right = answer;
            }
        }
        return answerCam16;
    }

    /**
     * Creates a CAM16 color from a color, assuming the color was viewed in default viewing
     * conditions. This function is equivalent to {@link
     * Cam16Color#fromColorWithViewing(int, AppearanceModel)}
     * with {@link AppearanceModel#DEFAULT}.
     */
    @NonNull
    public static Cam16Color fromColor(@ColorInt int color) {
        return fromColorWithViewing(color, AppearanceModel.DEFAULT);
    }

    /**
     * Creates a CAM16 color from a color in defined viewing conditions.
     *
     * @param color            ARGB representation of a color.
     * @param viewingCondition Information about the environment where the color was viewed.
     */
    @NonNull
    public static Cam16Color fromColorWithViewing(
            @ColorInt int color, @NonNull AppearanceModel viewingCondition) {
        // Transform ARGB int to XYZ
        float[] xyz = ColorSpaceUtils.argbToXyz(color);
        float x = xyz[0];
        float y = xyz[1];
        float z = xyz[2];

        // Transform XYZ to 'cone'/'rgb' responses
        float[][] matrix = XYZ_TO_CAM16RGB;
        float rT = x * matrix[0][0] + y * matrix[0][1] + z * matrix[0][2];
        float gT = x * matrix[1][0] + y * matrix[1][1] + z * matrix[1][2];
        float bT = x * matrix[2][0] + y * matrix[2][1] + z * matrix[2][2];

        // Discount illuminant
        float rD = viewingCondition.getRgbFactors()[0] * rT;
        float gD = viewingCondition.getRgbFactors()[1] * gT;
        float bD = viewingCondition.getRgbFactors()[2] * bT;

        // Chromatic adaptation
        float rAF =
                (float) Math.pow((viewingCondition.getFl() * Math.abs(rD)) / 100.0, 0.42);
        float gAF =
                (float) Math.pow((viewingCondition.getFl() * Math.abs(gD)) / 100.0, 0.42);
        float bAF =
                (float) Math.pow((viewingCondition.getFl() * Math.abs(bD)) / 100.0, 0.42);
        // The response saturates toward ±400; for example, rAF = 27.13 gives exactly 200.
        float rA = (Math.signum(rD) * 400.0f * rAF) / (rAF + 27.13f);
        float gA = (Math.signum(gD) * 400.0f * gAF) / (gAF + 27.13f);
        float bA = (Math.signum(bD) * 400.0f * bAF) / (bAF + 27.13f);
        // redness-greenness
        float a = (float) (11.0 * rA + -12.0 * gA + bA) / 11f;
        // yellowness-blueness
        float b = (float) (rA + gA - 2.0 * bA) / 9f;
        // auxiliary components
        float u = (20.0f * rA + 20.0f * gA + 21.0f * bA) / 20.0f;
        float p2 = (40.0f * rA + 20.0f * gA + bA) / 20.0f;

        // hue
        float atan2 = (float) Math.atan2(b, a);
        float atanDegrees = atan2 * 180.0f / (float) Math.PI;
        // atan2 gives degrees in [-180, 180]; negative values are shifted up by 360, so -90
        // becomes 270.
        float hue =
                atanDegrees < 0
                        ? atanDegrees + 360.0f
                        : atanDegrees >= 360 ? atanDegrees - 360.0f : atanDegrees;
        float hueRadians = hue * (float) Math.PI / 180.0f;

        // achromatic response to color
        float ac = p2 * viewingCondition.getNbb();

        // CAM16 lightness and brightness
        float j =
                100.0f
                        * (float)
                        Math.pow(ac / viewingCondition.getAchromaticResponse(), viewingCondition.getChromaticFactor() * viewingCondition.getZValue());
        float brightness =
                (4.0f / viewingCondition.getChromaticFactor())
                        * (float) Math.sqrt(j / 100.0f)
                        * (viewingCondition.getAchromaticResponse() + 4.0f)
                        * viewingCondition.getFlRoot();

        // CAM16 chroma, colorfulness, and saturation.
        float huePrime = (hue < 20.14) ? hue + 360 : hue;
        // eHue always lies between 0.7 and 1.2, since the cosine term ranges over [-1, 1].
        float eHue = (float) (Math.cos(huePrime * Math.PI / 180.0 + 2.0) + 3.8) * 0.25f;
        float t = eHue * 3846.1538f * viewingCondition.getSurround() * viewingCondition.getNcb()
                * (float) Math.sqrt(a * a + b * b) / (u + 0.305f);
        float alpha = (float) Math.pow(t, 0.9) * (float) Math.pow(1.64 - Math.pow(0.29, viewingCondition.getBackgroundRatio()), 0.73);
        // CAM16 chroma, colorfulness, saturation
        float c = alpha * (float) Math.sqrt(j / 100.0);
        float m = c * viewingCondition.getFlRoot();
        float s =
                50.0f * (float) Math.sqrt((alpha * viewingCondition.getChromaticFactor()) / (viewingCondition.getAchromaticResponse() + 4.0f));

        // CAM16-UCS components
        float jstar = (1.7f * j) / (1.0f + 0.007f * j);
        float mstar = 43.85965f * (float) Math.log(1.0f + 0.0228f * m);
        // Converts M* and the hue to Cartesian a*, b* so that distanceTo can be a plain Euclidean
        // distance.
        float astar = mstar * (float) Math.cos(hueRadians);
        float bstar = mstar * (float) Math.sin(hueRadians);
        return new Cam16Color(hue, c, j, brightness, m, s, jstar, astar, bstar);
    }

    /**
     * The colour at the given CAM16-UCS coordinates (J*, a*, b*) in the default viewing conditions:
     * the inverse of getJStar/getAStar/getBStar.
     */
    @NonNull
    public static Cam16Color fromUcs(float jStar, float aStar, float bStar) {
        double m = Math.hypot(aStar, bStar);
        double colorfulness = Math.expm1(m * 0.0228) / 0.0228;
        float chroma = (float) (colorfulness / AppearanceModel.DEFAULT.getFlRoot());
        float hue = (float) Math.toDegrees(Math.atan2(bStar, aStar));
        if (hue < 0.0f) {
            hue += 360.0f;
        }
        float lightness = jStar / (1.0f - (jStar - 100.0f) * 0.007f);
        return fromJch(lightness, chroma, hue);
    }

    /**
     * Creates a CAM16 from lightness (J), chroma (C), and hue (h) coordinates, in the default
     * viewing conditions. This function is equivalent to {@link Cam16Color#fromJchWithViewing(float,
     * float, float, AppearanceModel)} with {@link AppearanceModel#DEFAULT}
     *
     * @param lightness J in CAM16
     * @param chroma    C in CAM16
     * @param hue       h in CAM16
     * @return A CAM16 instance
     */
    @NonNull
    public static Cam16Color fromJch(
            @FloatRange(from = 0, to = 100) float lightness,
            @FloatRange(from = 0, to = Float.POSITIVE_INFINITY, toInclusive = false) float chroma,
            @FloatRange(from = 0, to = 360) float hue) {
        return fromJchWithViewing(lightness, chroma, hue, AppearanceModel.DEFAULT);
    }

    /**
     * Create a CAM16 color from lightness (J), chroma (C), and hue (h) coordinates in given viewing
     * conditions.
     *
     * @param lightness        J in CAM16
     * @param chroma           C in CAM16
     * @param hue              h in CAM16
     * @param viewingCondition Information about the environment where the color is viewed.
     * @return A CAM16 instance. If the color is out of gamut, {@link #toArgb(AppearanceModel)}
     * should be used to get a displayable color.
     */
    @NonNull
    public static Cam16Color fromJchWithViewing(
            @FloatRange(from = 0, to = 100) float lightness,
            @FloatRange(from = 0, to = Float.POSITIVE_INFINITY, toInclusive = false) float chroma,
            @FloatRange(from = 0.0, to = 360.0) float hue,
            AppearanceModel viewingCondition) {
        float j = lightness;
        float c = chroma;
        float h = hue;

        // Q, M, S and the UCS values use the same formulas as fromColorWithViewing, so a J/C/h
        // instance is comparable with one built from a color.
        float q =
                (4.0f / viewingCondition.getChromaticFactor())
                        * (float) Math.sqrt(lightness / 100.0)
                        * (viewingCondition.getAchromaticResponse() + 4.0f)
                        * viewingCondition.getFlRoot();
        float m = chroma * viewingCondition.getFlRoot();
        float s = 50.0f * (float) Math.sqrt(
                (chroma / (float) Math.sqrt(lightness / 100.0) * viewingCondition.getChromaticFactor())
                        / (viewingCondition.getAchromaticResponse() + 4.0f));
        float jstar = (1.7f * j) / (1.0f + 0.007f * j);
        float mstar = 43.85965f * (float) Math.log(1.0 + 0.0228 * m);
        float astar = mstar * (float) Math.cos(hue * (float) Math.PI / 180.0f);
        float bstar = mstar * (float) Math.sin(hue * (float) Math.PI / 180.0f);
        return new Cam16Color(h, c, j, q, m, s, jstar, astar, bstar);
    }

    /**
     * Create an ARGB color with HCT hue and chroma values, and L* value. Because there is no unique
     * mapping from the 3D Cartesian coordinate system to HCT, an iterative solver is used to find the
     * closest match.
     *
     * <p>This ARGB is intended for use at the default viewing conditions specified in
     * {@link AppearanceModel#DEFAULT}.
     *
     * @param hue        HCT hue.
     * @param chroma     HCT chroma.
     * @param tone HCT tone.
     * @return ARGB representation of the color, assuming the color was viewed in default viewing
     * conditions.
     */
    @ColorInt
    public static int solveToArgb(
            @FloatRange(from = 0, to = 360) float hue,
            @FloatRange(from = 0, to = Float.POSITIVE_INFINITY, toInclusive = false) float chroma,
            @FloatRange(from = 0, to = 100) float tone) {
        return solveToArgbWithViewing(hue, chroma, tone, AppearanceModel.DEFAULT);
    }

    /**
     * Create an ARGB color, under the provided viewing conditions, with HCT 3D coordinates: hue,
     * chroma, and L*. Because there is no unique mapping from three coordinates in Cartesian space to
     * HCT, an iterative solver is used to find a match.
     *
     * @param hueDegrees       HCT hue.
     * @param chroma           HCT chroma.
     * @param tone       HCT tone, measured in L*
     * @param viewingCondition Information about the viewing environment where the color was observed.
     * @return The ARGB representation of a color in specified viewing conditions.
     */
    @ColorInt
    public static int solveToArgbWithViewing(
            @FloatRange(from = 0, to = 360) float hueDegrees,
            @FloatRange(from = 0, to = Float.POSITIVE_INFINITY, toInclusive = false) float chroma,
            @FloatRange(from = 0, to = 100) float tone, @NonNull AppearanceModel viewingCondition) {
        // Chroma below 1, or a tone that rounds to 0 or 100 (below 0.5 or at least 99.5), yields
        // the gray of that L* with no search.
        if (chroma < ONE || Math.round(tone) <= 0.0 || Math.round(tone) >= 100.0) {
            return ColorSpaceUtils.lStarToArgb(tone);
        }
        // The hue is clamped into [0, 360] before searching.
        hueDegrees = hueDegrees < 0 ? 0 : Math.min(360, hueDegrees);
        float high = chroma;
        float mid = chroma;
        float low = 0.0f;
        boolean isFirstLoop = true;
        Cam16Color answer = null;
        // The full chroma is tried first and returned at once if it matches; otherwise the loop
        // searches [0, chroma] for the highest matching chroma until the interval is narrower than
        // 0.4 (for chroma 40 that takes 7 halvings: 40 / 128 ≈ 0.31).
        while (Math.abs(low - high) >= SEARCH_TOLERANCE) {
            Cam16Color possibleAnswer = findLightnessMatch(hueDegrees, mid, tone);
            if (isFirstLoop) {
                if (possibleAnswer != null) {
                    return possibleAnswer.toArgb(viewingCondition);
                } else {
                    isFirstLoop = false;
                    mid = low + (high - low) / 2f;
                    continue;
                }
            }
            // No match means the chroma is too high, so the upper bound drops; a match is kept and
            // the lower bound rises.
            if (possibleAnswer == null) {
                high = mid;
            } else {
                answer = possibleAnswer;
                low = mid;
            }
            mid = low + (high - low) / 2f;
        }
        // If no tried chroma produced a match, the result falls back to the gray of that tone.
        if (answer == null) {
            return ColorSpaceUtils.lStarToArgb(tone);
        }
        return answer.toArgb(viewingCondition);
    }

    /**
     * CAM16 color's coordinates in the perceptually accurate CAM16-UCS space. jstar, a-star, and b-star
     * represent lightness, red/green, and yellow/blue, respectively.
     *
     * @param other CAM16 color to find distance from
     * @return Euclidean distance between two colors.
     */
    public float distanceTo(@NonNull Cam16Color other) {
        float dJ = getJStar() - other.getJStar();
        float dA = getAStar() - other.getAStar();
        float dB = getBStar() - other.getBStar();
        // The raw UCS distance is compressed as 1.41 · d^0.63, so d = 1 gives 1.41; the 1.0
        // threshold in findLightnessMatch applies to this scaled value.
        return (float) (Math.pow(Math.sqrt(dJ * dJ + dA * dA + dB * dB), 0.63) * 1.41);
    }

    @FloatRange(from = Float.NEGATIVE_INFINITY, fromInclusive = false,
            to = Float.POSITIVE_INFINITY, toInclusive = false)
    public float getAStar() {
        return aStar;
    }

    @FloatRange(from = Float.NEGATIVE_INFINITY, fromInclusive = false,
            to = Float.POSITIVE_INFINITY, toInclusive = false)
    public float getBStar() {
        return bStar;
    }

    @FloatRange(from = 0, to = Float.POSITIVE_INFINITY, toInclusive = false)
    public float getChroma() {
        return chroma;
    }

    @FloatRange(from = 0, to = 360, toInclusive = false)
    public float getHue() {
        return hue;
    }

    @FloatRange(from = 0, to = 100)
    public float getLightness() {
        return lightness;
    }

    @FloatRange(from = 0, to = 100)
    public float getJStar() {
        return jStar;
    }

    /**
     * @return colorfulness in CAM16
     */
    @FloatRange(from = 0, to = Float.POSITIVE_INFINITY, toInclusive = false)
    public float getColorfulness() {
        return colorfulness;
    }

    @FloatRange(from = 0, to = Float.POSITIVE_INFINITY, toInclusive = false)
    public float getBrightness() {
        return brightness;
    }

    @FloatRange(from = 0, to = Float.POSITIVE_INFINITY, toInclusive = false)
    public float getSaturation() {
        return saturation;
    }

    /**
     * @return ARGB representation of CAM16 under provided viewing conditions.
     */
    @ColorInt
    public int toArgb(@NonNull AppearanceModel viewingCondition) {
        // Zero chroma or zero lightness forces alpha to 0, which avoids dividing by sqrt(0) and
        // makes t, gamma, a and b all zero (a gray).
        float alpha =
                (getChroma() == 0.0 || getLightness() == 0.0) ? 0.0f : getChroma() / (float) Math.sqrt(getLightness() / 100.0);
        float t =
                (float)
                        Math.pow(
                                alpha / Math.pow(1.64 - Math.pow(0.29, viewingCondition.getBackgroundRatio()), 0.73),
                                1.0 / 0.9);
        // h is the CAM16 hue in units of radians.
        float h = getHue() * (float) Math.PI / 180.0f;
        float eHue = 0.25f * (float) (Math.cos(h + 2.0) + 3.8);
        float p1 =
                eHue * 3846.1538f * viewingCondition.getSurround() * viewingCondition.getNcb();
        float p2 = viewingCondition.getAchromaticResponse()
                * (float) Math.pow(getLightness() / 100.0, 1.0 / viewingCondition.getChromaticFactor() / viewingCondition.getZValue());
        float pp2 = p2 / viewingCondition.getNbb();
        float hSin = (float) Math.sin(h);
        float hCos = (float) Math.cos(h);
        float gamma =
                (23.0f * (pp2 + 0.305f) * t) / (23.0f * p1 + 11.0f * t * hCos + 108.0f * t * hSin);
        float a = gamma * hCos;
        float b = gamma * hSin;
        // Inverts the a, b and achromatic equations of fromColorWithViewing to get back the
        // adapted cone responses.
        float rA = (460.0f * pp2 + 451.0f * a + 288.0f * b) / 1403.0f;
        float gA = (460.0f * pp2 - 891.0f * a - 261.0f * b) / 1403.0f;
        float bA = (460.0f * pp2 - 220.0f * a - 6300.0f * b) / 1403.0f;
        // Inverts the 400·x / (x + 27.13) compression; clamping at 0 keeps the base non-negative
        // when |rA| exceeds 400.
        float rCBase = (float) Math.max(0, (27.13 * Math.abs(rA)) / (400.0 - Math.abs(rA)));
        float rC = Math.signum(rA) * (100.0f / viewingCondition.getFl()) * (float) Math.pow(rCBase, 1.0 / 0.42);
        float gCBase = (float) Math.max(0, (27.13 * Math.abs(gA)) / (400.0 - Math.abs(gA)));
        float gC = Math.signum(gA) * (100.0f / viewingCondition.getFl()) * (float) Math.pow(gCBase, 1.0 / 0.42);
        float bCBase = (float) Math.max(0, (27.13 * Math.abs(bA)) / (400.0 - Math.abs(bA)));
        float bC = Math.signum(bA) * (100.0f / viewingCondition.getFl()) * (float) Math.pow(bCBase, 1.0 / 0.42);
        // Undoes the per-channel illuminant discount applied with getRgbD in fromColorWithViewing.
        float rF = rC / viewingCondition.getRgbFactors()[0];
        float gF = gC / viewingCondition.getRgbFactors()[1];
        float bF = bC / viewingCondition.getRgbFactors()[2];

        float[][] matrix = CAM16RGB_TO_XYZ;
        float x = matrix[0][0] * rF + matrix[0][1] * gF + matrix[0][2] * bF;
        float y = matrix[1][0] * rF + matrix[1][1] * gF + matrix[1][2] * bF;
        float z = rF * matrix[2][0] + gF * matrix[2][1] + bF * matrix[2][2];

        int argb = ColorSpaceUtils.xyzComponentsToArgb(x, y, z);
        return argb;
    }

    /**
     * Returns ARGB representation of CAM16 color in default viewing conditions.
     *
     * @return ARGB representation of color, assuming the color was viewed in default viewing
     * conditions.
     */
    @ColorInt
    public int toArgbDefault() {
        return toArgb(AppearanceModel.DEFAULT);
    }
}
