/*
 * Exposes a radial gradient object to script code. The constructors parse the start circle, and
 * optionally an end circle, from strings, and addColorStop collects offset and color pairs.
 * getModuleJsonString serializes everything into a JSON object typed RadialGradient. same compares
 * two gradients by their coordinates, using BitmapLoader.equal for floats, and by the mPositions
 * and mColors arrays rather than the collected stop lists.
 */
package com.huawei.fastapp.api.view.canvas;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BitmapLoader;
import com.huawei.fastapp.ModuleJsonProvider;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.utils.QAUtils;

import java.util.ArrayList;
import java.util.List;

public class CircularGradient extends QAModule implements ModuleJsonProvider {

    private static final String NAME = "RadialGradient";
    private static final String TYPE = "type";
    private static final String X = "x";
    private static final String Y = "y";
    private static final String R = "R";
    private static final String X1 = "x1";
    private static final String Y1 = "y1";
    private static final String R1 = "R1";
    private static final String POSITIONS = "positions";
    private static final String COLORS = "colors";

    /**
     * Start circle center and radius. The second set is the end circle, left at 0 by the
     * three-argument constructor.
     */
    public float mX;
    public float mY;
    public float mR;

    public float mX1;
    public float mY1;
    public float mR1;

    /**
     * Arrays compared by same, separate from the stop lists that addColorStop fills and the JSON
     * output reads.
     */
    public float[] mPositions = null;
    public int[] mColors = null;

    /**
     * Parallel lists where index i of each holds one color stop in insertion order; colors are
     * kept as the raw strings passed in.
     */
    public List<Float> mPosList = new ArrayList<>();
    public List<String> mCorList = new ArrayList<>();

    public CircularGradient(String x, String y, String r) {
        // A null argument becomes 0. Otherwise the string is parsed with Float.MAX_VALUE as the
        // fallback, and that value is stored as is.
        float localX = x == null ? 0 : QAUtils.getFloat(x, Float.MAX_VALUE);
        float localY = y == null ? 0 : QAUtils.getFloat(y, Float.MAX_VALUE);
        float localR = r == null ? 0 : QAUtils.getFloat(r, Float.MAX_VALUE);
        this.mX = localX;
        this.mY = localY;
        this.mR = localR;
        mPosList = new ArrayList<>();
        mCorList = new ArrayList<>();
    }

    public CircularGradient(String x, String y, String r, String x1, String y1, String r1) {
        float localX = x == null ? 0 : QAUtils.getFloat(x, Float.MAX_VALUE);
        float localY = y == null ? 0 : QAUtils.getFloat(y, Float.MAX_VALUE);
        float localR = r == null ? 0 : QAUtils.getFloat(r, Float.MAX_VALUE);
        float localX1 = x1 == null ? 0 : QAUtils.getFloat(x1, Float.MAX_VALUE);
        float localY1 = y1 == null ? 0 : QAUtils.getFloat(y1, Float.MAX_VALUE);
        float localR1 = r1 == null ? 0 : QAUtils.getFloat(r1, Float.MAX_VALUE);
        this.mX = localX;
        this.mY = localY;
        this.mR = localR;
        this.mX1 = localX1;
        this.mY1 = localY1;
        this.mR1 = localR1;
        mPosList = new ArrayList<>();
        mCorList = new ArrayList<>();
    }

    /**
     * Returns true when the gradients differ in either x coordinate; the Y and R variants do the
     * same for their pairs.
     */
    private boolean compareFloatGrX(CircularGradient other) {
        return !(BitmapLoader.equal(mX, other.mX) && BitmapLoader.equal(mX1, other.mX1));
    }

    private boolean compareFloatGrY(CircularGradient other) {
        return !(BitmapLoader.equal(mY, other.mY) && BitmapLoader.equal(mY1, other.mY1));
    }

    private boolean compareFloatGrR(CircularGradient other) {
        return !(BitmapLoader.equal(mR, other.mR) && BitmapLoader.equal(mR1, other.mR1));
    }

    private boolean doSame(CircularGradient other) {
        // Identical references, including both null, count as equal. When exactly one side is null
        // its flag stays false, so the result is false.
        boolean localPosRef = (mPositions == other.mPositions);
        boolean localColRef = (mColors == other.mColors);
        if (localPosRef && localColRef) {
            return true;
        }
        boolean posFlag = localPosRef;
        if (!localPosRef && mPositions != null && other.mPositions != null) {
            posFlag = doSamePosition(other);
        }
        boolean colorFlag = localColRef;
        if (!localColRef && mColors != null && other.mColors != null) {
            colorFlag = doSameColor(other);
        }
        return posFlag && colorFlag;
    }

    private boolean doSameColor(CircularGradient other) {
        // Arrays of different length differ; otherwise each entry is compared exactly, in order.
        if (mColors.length != other.mColors.length) {
            return false;
        }
        for (int i = 0; i < mColors.length; ++i) {
            if (mColors[i] != other.mColors[i]) {
                return false;
            }
        }
        return true;
    }

    private boolean doSamePosition(CircularGradient other) {
        if (mPositions.length != other.mPositions.length) {
            return false;
        }
        for (int i = 0; i < mPositions.length; ++i) {
            // Positions are floats, so they are compared with BitmapLoader.equal rather than ==.
            if (!BitmapLoader.equal(mPositions[i], other.mPositions[i])) {
                return false;
            }
        }
        return true;
    }

    @JSMethod(uiThread = false, promise = false)
    public void addColorStop(String offset, String c) {
        // A stop whose offset yields the Float.MAX_VALUE fallback is skipped entirely, so both
        // lists stay the same length; duplicate offsets are added again.
        float localOffset = offset == null ? 0 : QAUtils.getFloat(offset, Float.MAX_VALUE);
        if (localOffset == Float.MAX_VALUE) {
            return;
        }
        mPosList.add(localOffset);
        mCorList.add(c);
    }

    @Override
    @JSMethod(uiThread = false, promise = false)
    public JSONObject getModuleJsonString() {
        JSONObject json = new JSONObject();
        // Keys are short names, e.g. "R" for the start radius, and the values are the floats from
        // the constructor.
        json.put(TYPE, NAME);
        json.put(X, mX);
        json.put(Y, mY);
        json.put(R, mR);
        json.put(X1, mX1);
        json.put(Y1, mY1);
        json.put(R1, mR1);

        JSONArray pos = new JSONArray();
        // Empty or null lists produce empty arrays, so positions and colors are always present in
        // the output.
        if (mPosList != null && mPosList.size() != 0) {
            for (float p : mPosList) {
                pos.add(p);
            }
        }
        JSONArray core = new JSONArray();
        if (mCorList != null && mCorList.size() != 0) {
            for (String c : mCorList) {
                core.add(c);
            }
        }
        json.put(POSITIONS, pos);
        json.put(COLORS, core);
        return json;
    }

    /**
     * Null never matches and the same instance always does; otherwise all six coordinates and both
     * arrays must match.
     */
    public boolean same(CircularGradient other) {
        if (other == null) {
            return false;
        }

        if (this == other) {
            return true;
        }

        return !compareFloatGrX(other) && !compareFloatGrY(other) && !compareFloatGrR(other) && doSame(other);
    }
}
