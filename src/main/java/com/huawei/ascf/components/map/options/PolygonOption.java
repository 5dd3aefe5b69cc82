/*
 * Builds a polygon's style and outline from one JSON object in its constructor, with getters and
 * setters for later changes. A non-object argument leaves every field at its default: no points,
 * stroke width 1, empty colors, z-index 0 and no dashes. Points and dashes are each checked as a
 * whole, so one bad value leaves that field at its default.
 */
package com.huawei.ascf.components.map.options;

import androidx.annotation.Nullable;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.components.map.entity.CommonLatLng;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

@KeepNotProguard
public class PolygonOption {
    private static final String TAG = "PolygonOption";

    /**
     * A polygon needs at least three vertices; a shorter points array is ignored and points stays
     * empty.
     */
    public static final int MIN_POINTS_COUNT = 3;

    private CommonLatLng[] points = new CommonLatLng[0];

    private int strokeWidth = 1;

    private String strokeColor = "";

    private String fillColor = "";

    private int zIndex = 0;

    private Number[] dashArray = new Number[0];

    public PolygonOption(Object object) {
        if (!(object instanceof JSONObject)) {
            return;
        }
        JSONObject option = (JSONObject) object;
        strokeWidth = option.optInt("strokeWidth", 1);
        zIndex = option.optInt("zIndex", 0);
        strokeColor = option.optString("strokeColor", "");
        fillColor = option.optString("fillColor", "");
        JSONArray dashes = option.optJSONArray("dashArray");
        JSONArray pointArr = option.optJSONArray("points");
        // Only arrays with at least two entries are parsed, and only the first two entries are
        // kept.
        if (dashes != null && dashes.length() >= 2) {
            Number[] array = parseValidDashArray(dashes);
            if (array != null) {
                dashArray = array;
            }
        }
        if (pointArr != null && pointArr.length() >= MIN_POINTS_COUNT) {
            CommonLatLng[] latLngs = parseValidPoints(pointArr);
            if (latLngs != null) {
                points = latLngs;
            }
        }
    }

    /**
     * Returns the first two entries as ints, or null if either is missing, not numeric or
     * negative, since optInt falls back to -1. For [10, 5, 3] the result is {10, 5}; for [10, -1]
     * it is null and the dash array stays empty.
     */
    private static Number[] parseValidDashArray(JSONArray dashes) {
        try {
            Number[] dashArray = new Number[2];
            for (int i = 0; i < 2; i++) {
                int tmpNum = dashes.optInt(i, -1);
                if (tmpNum < 0) {
                    Arrays.fill(dashArray, 0);
                    return null;
                }
                dashArray[i] = tmpNum;
            }
            return dashArray;
        } catch (OutOfMemoryError e) {
            AscfTrace.e(TAG, "parseValidDashArray error:", e);
            return null;
        }
    }

    /**
     * Returns null as soon as any object entry fails CommonLatLng.isValid; missing coordinates
     * default to Double.MIN_VALUE and are judged by that same check. Entries that are not JSON
     * objects are skipped and leave a null slot at their index, so the result has the same length
     * as the input.
     */
    @Nullable
    private static CommonLatLng[] parseValidPoints(JSONArray points) {
        try {
            CommonLatLng[] latLngs = new CommonLatLng[points.length()];
            for (int i = 0; i < points.length(); i++) {
                JSONObject latLng = points.optJSONObject(i);
                if (latLng == null) {
                    continue;
                }
                double latDouble = latLng.optDouble("latitude", Double.MIN_VALUE);
                double lngDouble = latLng.optDouble("longitude", Double.MIN_VALUE);

                CommonLatLng latLngObj = new CommonLatLng(latDouble, lngDouble);
                if (!latLngObj.isValid()) {
                    // Clears the partly filled array before returning null; the constructor then
                    // keeps its default empty points.
                    Arrays.fill(latLngs, null);
                    return null;
                }
                latLngs[i] = latLngObj;
            }
            return latLngs;
        } catch (OutOfMemoryError e) {
            AscfTrace.e(TAG, "parseValidDashArray error:", e);
            return null;
        }

    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public Number[] getDashArray() {
        return dashArray;
    }

    public CommonLatLng[] getPoints() {
        return points;
    }

    public String getFillColor() {
        return fillColor;
    }

    public int getzIndex() {
        return zIndex;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public void setPoints(CommonLatLng[] points) {
        this.points = points;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
