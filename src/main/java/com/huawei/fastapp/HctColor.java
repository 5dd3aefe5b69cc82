package com.huawei.fastapp;

/**
 * Color in hue, chroma and tone. The fields always hold values recomputed from a solved ARGB, so
 * they can differ from what was requested.
 */
public final class HctColor {
    public static final float CHROMA_TOLERANCE = 0.4f;
    public static final float UNIT_LIMIT = 1f;
    public static final float DISTANCE_TOLERANCE = 0.2f;
    public static final float EPSILON = 0.000000001f;
    public static final float BISECT_PRECISION = 0.01f;
    public float hue;
    public float chroma;
    public float tone;

    /**
     * Creates a color from hue, chroma and tone.
     * @param hue hue
     * @param chroma chroma
     * @param tone tone
     */
    public HctColor(float hue, float chroma, float tone) {
        // The stored chroma can end up lower than requested when no candidate exists at that
        // chroma.
        setInternalState(solveToInt(hue, chroma, tone));
    }

    /**
     * fromInt
     *
     * @param argb argb
     * @return HctColor
     */
    public static HctColor fromInt(int argb) {
        Cam16Color cam = Cam16Color.fromColor(argb);
        float y = ColorSpaceUtils.argbToLStar(argb);
        return new HctColor(cam.getHue(), cam.getChroma(), y);
    }

    /**
     * create.
     *
     * @param hue hue
     * @param chroma chroma
     * @param tone tone
     * @return HctColor
     */
    public static HctColor create(float hue, float chroma, float tone) {
        return new HctColor(hue, chroma, tone);
    }

    /**
     * Translates a color defined in HCT to ARGB format.
     *
     * @param hue hue
     * @param chroma chroma
     * @param tone tone
     * @return ARGB representation of a color in default viewing conditions
     */
    public static int solveToInt(float hue, float chroma, float tone) {
        return solveToIntInSpace(hue, chroma, tone, AppearanceModel.DEFAULT);
    }

    /**
     * Translates a color defined in HCT to ARGB format.
     *
     * @param hueDegrees hue, in degrees
     * @param chroma chroma
     * @param tone tone
     * @param viewingConditions Information about the environment where the color will be viewed in.
     * @return ARGB representation of a color
     */
    public static int solveToIntInSpace(float hueDegrees, float chroma, float tone, AppearanceModel viewingConditions) {
        // Chroma below 1, or a tone that rounds to 0 or 100, gives a gray of that tone. For
        // example, tone 99.6 rounds to 100.
        if (chroma < UNIT_LIMIT ||
                Math.round(tone) <= 0.0 ||
                Math.round(tone) >= 100.0) {
            return ColorSpaceUtils.lStarToArgb(tone);
        }
        hueDegrees = ColorTransfer2.sanitizeDegrees(hueDegrees);
        float high = chroma;
        float mid = chroma;
        float low = 0.0f;
        boolean isFirstLoop = true;
        Cam16Color answer = null;
        // Tries the requested chroma first and returns at once if it works. Otherwise it bisects
        // between 0 and that chroma, keeping the highest chroma that produced a candidate, until
        // the range is under 0.4. For chroma 40, the tries are 40, then 20, then 30 or 10, and so
        // on.
        while (Math.abs(low - high) >= CHROMA_TOLERANCE) {
            Cam16Color possibleAnswer = findBestCandidate(hueDegrees, mid, tone);
            if (isFirstLoop) {
                if (possibleAnswer != null) {
                    return possibleAnswer.toArgb(viewingConditions);
                } else {
                    isFirstLoop = false;
                    mid = low + (high - low) / 2.0f;
                    continue;
                }
            }
            if (possibleAnswer == null) { // Didn't find a good solution; flatten chroma.
                high = mid;
            } else {
                answer = possibleAnswer; // Found a good solution; chroma can successfully increase.
                low = mid;
            }
            mid = low + (high - low) / 2.0f;
        }
        // No chroma produced a candidate, so the result falls back to gray.
        if (answer == null) {
            return ColorSpaceUtils.lStarToArgb(tone);
        }
        return answer.toArgb(viewingConditions);
    }

    /**
     * Bisects J over [0, 100] until the interval is at most 0.01 wide, about 14 steps. It accepts
     * candidates whose L* is within 0.2 of tone and whose round-trip distance is at most 1, and a
     * later candidate at equal or smaller distance replaces an earlier one. Returns null when none
     * qualifies.
     */
    public static Cam16Color findBestCandidate(
        float hueDegrees, float chroma, float tone) {
        float bisectMax = 100.0f;
        float bisectMin = 0.0f;
        float mid ;
        Cam16Color bestCandidate = null;
        float bestDistance = 1000.0f;
        float bestLStarDifference = 1000.0f;
        while (Math.abs(bisectMin - bisectMax) > BISECT_PRECISION) {
            mid = bisectMin + (bisectMax - bisectMin) / 2.0f;
            int argb = Cam16Color.fromJch(mid, chroma, hueDegrees).toArgbDefault();
            float lStar = ColorSpaceUtils.argbToLStar(argb);
            float lStarDifference = Math.abs(tone - lStar);
            if (lStarDifference < DISTANCE_TOLERANCE) {
                Cam16Color possibleAnswer = Cam16Color.fromColor(argb);

                Cam16Color originalResponse =
                        Cam16Color.fromJch(
                                possibleAnswer.getLightness(), possibleAnswer.getChroma(), hueDegrees);
                float distance = possibleAnswer.distanceTo(originalResponse);
                if (distance <= UNIT_LIMIT && distance <= bestDistance) {
                    bestLStarDifference = lStarDifference;
                    bestCandidate = possibleAnswer;
                    bestDistance = distance;
                }
            }
            // Stops early on an exact match.
            if (bestLStarDifference == 0.0f && bestDistance < EPSILON) {
                break;
            }
            // The bisection relies on L* rising with J.
            if (lStar < tone) {
                bisectMin = mid;
            } else {
                bisectMax = mid;
            }
        }
        return bestCandidate;
    }

    /**
     * get Chroma.
     *
     * @return float
     */
    public float getChroma() {
        return chroma;
    }

    /**
     * get Hue
     *
     * @return float
     */
    public float getHue() {
        return hue;
    }

    /**
     * getTone.
     *
     * @return float
     */
    public float getTone() {
        return tone;
    }

    /**
     * setChroma.
     *
     * @param chroma chroma
     */
    public void setChroma(float chroma) {
        // Every setter re-solves all three values, so setting one can change the other two.
        setInternalState(solveToInt(hue, chroma, tone));
    }

    /**
     * setHue.
     *
     * @param hue hue
     */
    public void setHue(float hue) {
        setInternalState(
                solveToInt(ColorTransfer2.sanitizeDegrees(hue), chroma, tone));
    }

    /**
     * setInternalState.
     *
     * @param argb argb
     */
    public final void setInternalState(int argb) {
        Cam16Color cam = Cam16Color.fromColor(argb);
        float tone = ColorSpaceUtils.argbToLStar(argb);
        this.hue = cam.getHue();
        this.chroma = cam.getChroma();
        this.tone = tone;
    }

    /**
     * setTone.
     *
     * @param tone tone
     */
    public void setTone(float tone) {
        setInternalState(solveToInt(hue, chroma, tone));
    }

    /**
     * toInt.
     *
     * @return int
     */
    public int toInt() {
        return solveToInt(hue, chroma, tone);
    }
}
