/*
 * Holds a polyline's style and its raw points JSON, filled by OptionParseUtil through setters.
 * Several getters decode the stored JSON on each call instead of caching: getPoints builds a new
 * CommonLatLng list, getColorList parses the colors, and getSegmentTexts and getTextStyle build
 * fresh objects. The defaults give a black line of width 1 with a white border of width 0, not
 * dotted, with no arrows and id -1.
 */
package com.huawei.ascf.components.map.options;

import androidx.annotation.Nullable;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ColorUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.components.map.entity.CommonLatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Polyline management entity
 *
 */
@KeepNotProguard
public class PolylineOption extends BaseOption {
    private static final String TAG = PolylineOption.class.getSimpleName();

    /**
     * Kept as the unparsed JSON array and converted to coordinates only in getPoints.
     */
    private JSONArray points;

    private String color = "#000000";

    private JSONArray colorList;

    private boolean arrowLine = false;

    private int width = 1;

    private int borderWidth = 0;

    private boolean dottedLine = false;

    private String borderColor = "#FFFFFF";

    private JSONArray segmentTexts;

    private JSONObject textStyle;

    private int id = -1;

    public PolylineOption(JSONArray points) {
        this.points = points;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public boolean showArrowLine() {
        return arrowLine;
    }

    public String getColor() {
        return color;
    }

    /**
     * Returns null when the list is absent or empty. Each entry is read as a string and turned
     * into a color int by ColorUtil.parseColorOrZero. Entries that throw are logged and skipped,
     * so the result can be shorter than the input.
     */
    @Nullable
    public List<Integer> getColorList() {
        if (colorList == null || colorList.length() == 0) {
            return null;
        }
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < colorList.length(); i++) {
            try {
                result.add(ColorUtil.parseColorOrZero(colorList.getString(i)));
            } catch (Exception e) {
                AscfTrace.e(TAG, e);
            }
        }
        return result;
    }

    public int getWidth() {
        return width;
    }

    public List<SegmentText> getSegmentTexts() {
        return SegmentText.parseList(segmentTexts);
    }

    public TextStyle getTextStyle() {
        return new TextStyle(textStyle);
    }

    public static class TextStyle {
        private String textColor = "";
        private String strokeColor = "";
        private int fontSize = -1;

        public int getFontSize() {
            return fontSize;
        }

        public String getStrokeColor() {
            return strokeColor;
        }

        public String getTextColor() {
            return textColor;
        }

        /**
         * A null style keeps the empty colors and a font size of -1; fontSize is read from the
         * serialized object through JsonUtil.getIntValue.
         */
        public TextStyle(JSONObject textStyle) {
            if (textStyle == null) {
                return;
            }
            this.textColor = JsonUtil.get(textStyle, "textColor", "");
            this.strokeColor = JsonUtil.get(textStyle, "strokeColor", "");
            this.fontSize = JsonUtil.getIntValue(textStyle.toString(), "fontSize", -1);
        }
    }

    public static class SegmentText {
        // Segment text
        private String name;

        // Text display start edge
        private int startIndex;

        // Text display end edge
        private int endIndex;
        /**
         * Stops at the first entry that is not a JSON object, because the exception ends the loop.
         * Earlier items are kept, so [obj, 5, obj] yields one item. A null array yields an empty
         * list.
         */
        public static List<SegmentText> parseList(@Nullable JSONArray textArray) {
            List<SegmentText> result = new ArrayList<>();
            if (textArray == null) {
                return result;
            }
            try {
                for (int i = 0; i < textArray.length(); i++) {
                    JSONObject json = textArray.getJSONObject(i);
                    result.add(new SegmentText(json));
                }
            } catch (JSONException e) {
                AscfTrace.e(SegmentText.class.getSimpleName(), "getSegmentTexts", e);
            }
            return result;
        }

        /**
         * Missing keys become "" and -1. Fields are read in the order name, startIndex, endIndex.
         * If a present value cannot be read as the needed type, the exception is logged and any
         * field not yet set keeps its Java default of null or 0.
         */
        private SegmentText(JSONObject segmentText) {
            try {
                this.name = segmentText.has("name") ? segmentText.getString("name") : "";
                this.startIndex = segmentText.has("startIndex") ? segmentText.getInt("startIndex") : -1;
                this.endIndex = segmentText.has("endIndex") ? segmentText.getInt("endIndex") : -1;
            } catch (JSONException e) {
                AscfTrace.e(SegmentText.class.getSimpleName(), e);
            }
        }

        public String getName() {
            return name;
        }

        public int getStartIndex() {
            return startIndex;
        }

        public int getEndIndex() {
            return endIndex;
        }
    }

    public void setPoints(JSONArray points) {
        this.points = points;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setIsArrowLine(boolean arrowLine) {
        this.arrowLine = arrowLine;
    }

    public void setSegmentTexts(JSONArray segmentTexts) {
        this.segmentTexts = segmentTexts;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTextStyle(JSONObject textStyle) {
        this.textStyle = textStyle;
    }

    public void setColorList(JSONArray colorList) {
        this.colorList = colorList;
    }

    /**
     * Returns a new list on each call, which is empty when JsonUtil.isEmpty reports the points
     * empty. Entries that are not JSON objects are logged and skipped. Latitude and longitude are
     * read as numbers.
     */
    public List<CommonLatLng> getPoints() {
        List<CommonLatLng> commonLatLngList = new ArrayList<>();
        if (JsonUtil.isEmpty(points)) {
            return commonLatLngList;
        }
        for (int i = 0; i < points.length(); i++) {
            try {
                JSONObject json = points.getJSONObject(i);
                Number latitude = (Number) JsonUtil.get(json, "latitude");
                Number longitude = (Number) JsonUtil.get(json, "longitude");
                commonLatLngList.add(new CommonLatLng(latitude.doubleValue(), longitude.doubleValue()));
            } catch (JSONException e) {
                AscfTrace.e(TAG, "parse PolylinePoint error");
            }
        }
        return commonLatLngList;
    }

    public int getId() {
        return id;
    }
}
