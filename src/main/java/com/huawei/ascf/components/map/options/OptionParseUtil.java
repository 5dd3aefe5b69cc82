/*
 * Turns JSON arrays sent to the map component into lists of marker, polyline and circle options.
 * Each entry gets a fresh option object, and every optional field is read with the object's
 * current value as the fallback, so absent keys keep the option's own defaults. Markers and
 * circles need a latitude and longitude that parse and pass the LocationUtils checks; otherwise
 * the entry is logged and dropped. Polylines need only a points array. Results keep the input
 * order, minus any skipped entries.
 */
package com.huawei.ascf.components.map.options;

import com.huawei.ascf.api.location.LocationUtils;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.NumberUtil;
import com.huawei.ascf.components.map.MapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Standard data source parsing.
 *
 */
public class OptionParseUtil {
    private static final String TAG = OptionParseUtil.class.getSimpleName();



    /**
     * Malformed JSON is logged and yields an empty list rather than null, unlike
     * parsePolylineOptions.
     */
    public static List<MarkerOption> parseMarkerOptions(String markerArray) {
        try {
            JSONArray array = new JSONArray(markerArray);
            return parseMarkerOptionArray(array);
        } catch (JSONException e) {
            AscfTrace.e(TAG, "parseToMarkerOptionList error");
        }
        return new ArrayList<>();
    }

    private static List<MarkerOption> parseMarkerOptionArray(JSONArray array) {
        List<MarkerOption> markers = new ArrayList<>();
        if (array == null) {
            return markers;
        }
        for (int i = 0; i < array.length(); i++) {
            MarkerOption markerItem = new MarkerOption();
            JSONObject options = array.optJSONObject(i);
            // Latitude is checked first, and the first coordinate that fails logs and skips the
            // entry, so that marker never reaches the list.
            if (!setAndCheckLatitude(markerItem, JsonUtil.get(options, "latitude"))) {
                AscfTrace.e(TAG, "checkLatitude false");
                continue;
            }
            if (!setAndCheckLongitude(markerItem, JsonUtil.get(options, "longitude"))) {
                AscfTrace.e(TAG, "checkLongitude false");
                continue;
            }
            markerItem.setId(options.optInt("id", markerItem.getId()));
            markerItem.setzIndex(options.optInt("zIndex", markerItem.getzIndex()));
            // Title is set only when the key exists, so an absent title stays null, while an
            // absent iconPath becomes an empty string.
            if (options.has("title")) {
                markerItem.setTitle(options.optString("title", ""));
            }

            markerItem.setIconPath(options.optString("iconPath", ""));
            // The JSON double is narrowed to float to match setAlpha, then widened back when it is
            // stored.
            markerItem.setAlpha((float) options.optDouble("alpha", markerItem.getAlpha()));
            // The fallback is the normalized default angle from getRotate.
            markerItem.setRotate(options.optDouble("rotate", markerItem.getRotate()));
            markerItem.setClickable(options.optBoolean("clickable", markerItem.getClickable()));
            markerItem.setAnchor(options.optJSONObject("anchor"));
            markerItem.setCallout(options.optJSONObject("callout"));
            markerItem.setLabel(options.optJSONArray("label"));
            markerItem.setJoinCluster(options.optBoolean("joinCluster", markerItem.getJoinCluster()));
            markers.add(markerItem);
        }
        return markers;
    }

    /**
     * Parse the polyline option array.
     *
     * @param array The polyline option array
     * @return The parsed polyline options
     */
    public static List<PolylineOption> parsePolylineOptionArray(JSONArray array) {
        List<PolylineOption> polylines = new ArrayList<>();
        if (array == null) {
            return polylines;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            JSONArray points = json.optJSONArray("points");
            if (points == null) {
                continue;
            }
            PolylineOption polylineOption = new PolylineOption(points);
            polylineOption.setzIndex(json.optInt("zIndex", polylineOption.getzIndex()));
            polylineOption.setColor(json.optString("color", ""));
            polylineOption.setIsArrowLine(json.optBoolean("arrowLine", polylineOption.showArrowLine()));
            polylineOption.setColorList(json.optJSONArray("colorList"));
            // Width may arrive as a string, parsed by MapUtils.parseSizeValue with the current
            // width as fallback, or as a number truncated by intValue, so 2.7 becomes 2. Any other
            // type keeps the default of 1.
            Object width = json.opt("width");
            if (width instanceof String) {
                int widthValue = (int) MapUtils.parseSizeValue((String) width, (float) polylineOption.getWidth());
                polylineOption.setWidth(widthValue);
            } else if (width instanceof Number) {
                polylineOption.setWidth(((Number) width).intValue());
            }

            // Border width follows the same string-or-number rules, with the default of 0 as the
            // fallback.
            Object borderWidth = json.opt("borderWidth");
            if (borderWidth instanceof String) {
                int borderWidthValue = (int) MapUtils.parseSizeValue((String) borderWidth,
                        (float) polylineOption.getBorderWidth());
                polylineOption.setBorderWidth(borderWidthValue);
            } else if (borderWidth instanceof Number) {
                polylineOption.setBorderWidth(((Number) borderWidth).intValue());
            }
            polylineOption.setDottedLine(json.optBoolean("dottedLine", polylineOption.isDottedLine()));
            polylineOption.setBorderColor(json.optString("borderColor", ""));
            polylineOption.setSegmentTexts(json.optJSONArray("segmentTexts"));
            polylineOption.setTextStyle(json.optJSONObject("textStyle"));
            // Without an id key the polyline keeps -1.
            polylineOption.setId(json.optInt("id", polylineOption.getId()));
            polylines.add(polylineOption);

        }
        return polylines;
    }

    /**
     * Parse the circle option array.
     *
     * @param array The circle option array
     * @return The parsed circle options
     */
    public static List<CircleOption> parseCircleOptionArray(JSONArray array) {
        List<CircleOption> circleOptions = new ArrayList<>();
        if (array == null) {
            return circleOptions;
        }
        for (int i = 0; i < array.length(); i++) {
            CircleOption circleOption = new CircleOption();
            JSONObject options = array.optJSONObject(i);
            if (!setAndCheckLatitude(circleOption, JsonUtil.get(options, "latitude"))) {
                AscfTrace.e(TAG, "checkLatitude false");
                continue;
            }
            if (!setAndCheckLongitude(circleOption, JsonUtil.get(options, "longitude"))) {
                AscfTrace.e(TAG, "checkLongitude false");
                continue;
            }
            circleOption.setzIndex(options.optInt("zIndex", circleOption.getzIndex()));
            circleOption.setFillColor(options.optString("fillColor", ""));
            circleOption.setColor(options.optString("color", ""));
            // Radius and stroke width are read as raw values, so both strings and numbers are
            // accepted.
            Object radius = options.opt("radius");
            Object strokeWidth = options.opt("strokeWidth");
            // A string radius goes through NumberUtil.parseIntSafe with the current radius as
            // fallback, not through parseSizeValue, so "20" yields 20. A numeric radius is
            // truncated, so 20.9 yields 20.
            if (radius instanceof String) {
                circleOption.setRadius(NumberUtil.parseIntSafe((String) radius, circleOption.getRadius()));
            } else if (radius instanceof Number) {
                circleOption.setRadius(((Number) radius).intValue());
            }
            if (strokeWidth instanceof String) {
                int width = (int) MapUtils.parseSizeValue((String) strokeWidth, (float) circleOption.getStrokeWidth());
                circleOption.setStrokeWidth(width);
            } else if (strokeWidth instanceof Number) {
                circleOption.setStrokeWidth(((Number) strokeWidth).intValue());
            }
            circleOptions.add(circleOption);
        }
        return circleOptions;
    }

    /**
     * Malformed JSON is logged and returns null, so callers must check for null here, unlike the
     * marker variant, which returns an empty list.
     */
    public static List<PolylineOption> parsePolylineOptions(String polylineArray) {
        try {
            JSONArray array = new JSONArray(polylineArray);
            return parsePolylineOptionArray(array);
        } catch (JSONException e) {
            AscfTrace.e(TAG, "parseToMarkerOptionList error:");
            return null;
        }
    }



    /**
     * Accepts a string or a number; anything else, including null or a boolean, returns false. A
     * string such as "116.4" is parsed to 116.4, while "abc" fails parsing, logs a warning and
     * returns false. The value is written onto the option before the range check, so a rejected
     * longitude is still stored, though callers then drop that option.
     */
    private static boolean setAndCheckLongitude(BaseOption baseOption, Object longitude) {
        if (longitude instanceof String || longitude instanceof Number) {
            double longitudeDouble;
            if (longitude instanceof String) {
                try {
                    longitudeDouble = Double.parseDouble((String) longitude);
                } catch (NumberFormatException e) {
                    AscfTrace.w(TAG, "checkLongitude NumberFormatException");
                    return false;
                }
            } else {
                longitudeDouble = ((Number) longitude).doubleValue();
            }

            baseOption.setLongitude(longitudeDouble);

            return LocationUtils.isValidLongitude(longitudeDouble);
        }
        return false;
    }

    /**
     * Mirrors setAndCheckLongitude for latitude: it takes a string or number, returns false when
     * parsing fails, and stores the value before LocationUtils.isValidLatitude decides the result.
     */
    private static boolean setAndCheckLatitude(BaseOption baseOption, Object latitude) {
        if (latitude instanceof String || latitude instanceof Number) {
            double latitudeDouble;
            if (latitude instanceof String) {
                try {
                    latitudeDouble = Double.parseDouble((String) latitude);
                } catch (NumberFormatException e) {
                    AscfTrace.w(TAG, "checkLatitude NumberFormatException");
                    return false;
                }
            } else {
                latitudeDouble = ((Number) latitude).doubleValue();
            }

            baseOption.setLatitude(latitudeDouble);

            return LocationUtils.isValidLatitude(latitudeDouble);
        }
        return false;
    }
}
