/*
 * Records a linear canvas gradient as two endpoint coordinates plus a list of color stops, and
 * serializes it to a JSON object. The constructor parses the endpoints once, addColorStop may then
 * be called any number of times from script, and getModuleJsonString reads the accumulated state
 * on every call, so stops added after one call appear in the next. Positions and colors live in
 * two parallel lists that addColorStop appends to together.
 */
package com.huawei.fastapp.api.view.canvas;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ModuleJsonProvider;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.utils.QAUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * LinearGradient Module
 */

public class LinearGradient extends QAModule implements ModuleJsonProvider {
    private static final String NAME = "linearGradient";
    private static final String TYPE = "type";
    private static final String X = "x";
    private static final String Y = "y";
    private static final String X1 = "x1";
    private static final String Y1 = "y1";
    private static final String POSITIONS = "positions";
    private static final String COLORS = "colors";

    public float mX;
    public float mY;
    public float mX1;
    public float mY1;
    /**
     * Position Array
     */
    public float[] mPositions = null;
    /**
     * color Array
     */
    public int[] mColors = null;
    public List<Float> mPosList = new ArrayList<Float>();
    public List<String> mCorList = new ArrayList<String>();

    /**
     * A null coordinate string leaves that coordinate at 0; any other string goes through
     * QAUtils.getFloat with Float.MAX_VALUE as its second argument.
     */
    public LinearGradient(String x0, String y0, String x1, String y1) {
        float _x0 = 0;
        float _y0 = 0;
        float _x1 = 0;
        float _y1 = 0;
        if (x0 != null) {
            _x0 = QAUtils.getFloat(x0, Float.MAX_VALUE);
        }
        if (y0 != null) {
            _y0 = QAUtils.getFloat(y0, Float.MAX_VALUE);
        }
        if (x1 != null) {
            _x1 = QAUtils.getFloat(x1, Float.MAX_VALUE);
        }
        if (y1 != null) {
            _y1 = QAUtils.getFloat(y1, Float.MAX_VALUE);
        }
        this.mX = _x0;
        this.mY = _y0;
        this.mX1 = _x1;
        this.mY1 = _y1;
        mPosList = new ArrayList<Float>();
        mCorList = new ArrayList<String>();
    }
    /**
     * Value of add color
     *
     * @param value :position
     * @param color :color
     */
    @JSMethod(uiThread = false, promise = false)
    public void addColorStop(String value, String color) {
        float pos = 0;
        if (value != null) {
            pos = QAUtils.getFloat(value, Float.MAX_VALUE);
        }
        // Both lists are appended in the same call so index i of mPosList pairs with index i of
        // mCorList; a null value stores position 0, and a null color is stored as is.
        this.mPosList.add(pos);
        this.mCorList.add(color);
    }

    @JSMethod(uiThread = false, promise = false)
    @Override
    public JSONObject getModuleJsonString() {
        JSONObject paramJSON = new JSONObject();
        paramJSON.put(TYPE, NAME);
        paramJSON.put(X, this.mX);
        paramJSON.put(Y, this.mY);
        paramJSON.put(X1, this.mX1);
        paramJSON.put(Y1, this.mY1);

        // Output order follows insertion order, e.g. addColorStop("0","red") then
        // addColorStop("1","blue") yields positions [0, 1] and colors ["red", "blue"]; with no
        // stops both arrays are still written, just empty.
        JSONArray jaPosList = new JSONArray();
        if (this.mPosList != null && this.mPosList.size() != 0) {
            for (float value : this.mPosList) {
                jaPosList.add(value);
            }
        }
        JSONArray jaCorList = new JSONArray();
        if (this.mCorList != null && this.mCorList.size() != 0) {
            for (String value : this.mCorList) {
                jaCorList.add(value);
            }
        }
        paramJSON.put(POSITIONS, jaPosList);
        paramJSON.put(COLORS, jaCorList);
        return paramJSON;
    }
}
