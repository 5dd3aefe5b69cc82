/*
 * Builds an Android LinearGradient shader from a JSON gradient description for a box of the given
 * width and height. getGradientShader asks parseGradientValues for a flat list of type, direction
 * and color/position pairs, then parseGradientDirection fills a float array whose first four slots
 * hold the line's start and end points and whose remaining slots hold one stop fraction per color.
 * Each direction helper sets the endpoints for its keyword or angle and then calls getRelativePos,
 * which turns position strings into fractions along that line and fills in missing ones. The type
 * "repeatingLinearGradient" selects REPEAT tiling and lets explicit first and last positions move
 * the endpoints; otherwise the line spans the full box and tiling is CLAMP.
 */
package com.taobao.weex.ui.view;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 通用的渐变工具类
 *
 */
public class WxGradientUtils {
    /**
     * Indexes of the start and end coordinates in the array built by parseGradientDirection; stop
     * fractions follow from index 4.
     */
    static final int X1 = 0, Y1 = 1, X2 = 2, Y2 = 3;

    /**
     * @param gradient       解析前的字符串信息
     * @param instance       渲染实例
     * @param width          渐变渲染的宽度
     * @param height         渐变渲染的高度
     * @return               线性渐变的着色器，解析失败时为null
     */
    public static Shader getGradientShader(String gradient, WXSDKInstance instance, float width, float height) {
        List<String> values = parseGradientValues(gradient);
        if (values != null) {
            float[] directions = parseGradientDirection(values, instance, width, height);
            String type = values.get(0);
            // start next index = 2
            int[] colors = new int[(values.size() - 2) / 2];
            // i walks the color entries at even indexes 2, 4, 6 and so on, past the type and
            // direction slots, while j counts colors.
            for (int i = 2, j = 0; i < values.size(); i = i + 2, j++) {
                // A color string that cannot be parsed falls back to white.
                colors[j] = WXResourceUtils.getColor(values.get(i), Color.WHITE);
            }

            // Both arrays are sized from (size - 2) / 2, so the copy from slot 4 takes exactly one
            // stop per color.
            float[] stops = new float[colors.length];
            System.arraycopy(directions, 4, stops, 0, colors.length);
            // Slots 0 to 3 are x1, y1, x2, y2 in pixels of the box.
            return new LinearGradient(directions[0], directions[1], directions[2], directions[3],
                    colors, stops, "repeatingLinearGradient".equals(type) ? Shader.TileMode.REPEAT : Shader.TileMode.CLAMP);
        }
        // Reached when the string is empty or could not be parsed into at least two stops.
        return null;
    }

    @NonNull
    private static List<String> parseGradientValues(String gradient) {
        // Null or empty input yields null, which getGradientShader turns into a null shader.
        if(TextUtils.isEmpty(gradient)){
            return null;
        }
        //第一个元素存储了类型，坐标位置, index=1
        try {
            // The expected shape is an object whose "values" array holds, first, an object with
            // "type", "directions" and its own "values" list of color stops.
            JSONObject valObject = JSONObject.parseObject(gradient);
            if (valObject != null) {
                JSONArray values = valObject.getJSONArray("values");
                if (values != null && values.size() > 0) {
                    JSONObject tempObj = values.getJSONObject(0);
                    List<String> parameters = new ArrayList<>();
                    parameters.add(tempObj.getString("type"));
                    JSONArray directions = tempObj.getJSONArray("directions");
                    String direction = "";
                    // Direction pieces are concatenated with no separator, so ["to", "right"]
                    // becomes "toright"; parseGradientDirection strips whitespace anyway.
                    for (int index = 0; index < directions.size(); index++) {
                        direction += directions.get(index);
                    }
                    // An empty direction is stored as null, which parseGradientDirection treats as
                    // "tobottom".
                    parameters.add(TextUtils.isEmpty(direction) ? null : direction);
                    JSONArray items = tempObj.getJSONArray("values");
                    // At least two color stops are needed; one or none makes the whole parse
                    // return null.
                    if (items != null && items.size() > 1) {
                        for (int index = 0; index < items.size(); index++) {
                            String item = items.getString(index);
                            // Each stop is "color [position]": "red 20%" gives "red" and "20%",
                            // "blue" gives "blue" and null; tokens after the second are dropped.
                            String[] value = item.split("\\s+");
                            parameters.add(value[0]);
                            parameters.add(value.length > 1 ? value[1] : null);
                        }
                    } else {
                        return null;
                    }
                    return parameters;
                }
            }
        } catch (Exception exception) {
            // Any exception thrown while reading the JSON is logged and the method falls through
            // to return null.
            FastAppLog.error("WxGradientUtils", "data parse error");
        }
        return null;
    }

    /**
     * A percentage is taken of base, so "50%" with base 200 gives 100; anything else is read as a
     * number and scaled by WXViewUtils.getRealPxByWidth for this instance.
     */
    private static float getPos(String value, float base, WXSDKInstance instance) {
        if (value.endsWith("%")) {
            return WXUtils.getFloat(value.substring(0, value.indexOf("%"))) / 100f * base;
        } else {
            return WXViewUtils.getRealPxByWidth(instance, WXUtils.getFloat(value));
        }
    }

    //获取相对的停止点位置
    private static void getRelativePos(float[] direcetion, List<String> parameters, float body, float start, float end, WXSDKInstance
            instance) {
        // index = 0, color
        // index = 1, pos
        float lastPos = 0f;
        // lastI is the slot of the most recent non-zero stop, used as the left anchor for filling
        // gaps; it starts at the first stop slot.
        int lastI = 4;
        float delta = end - start;
        // i walks the stop slots from 4 while j walks the matching position strings at parameter
        // indexes 3, 5, 7 and so on.
        for (int i = 4, j = 3; j < parameters.size(); i++, j = j + 2) {
            String pos = parameters.get(j);
            if (pos != null) {
                //补全停止点位置
                lastPos = delta >= 0 ? getPos(pos, body, instance) - start :
                        getPos(pos, body, instance) + start - body;
                direcetion[i]=lastPos / Math.abs(delta);

            } else {
                //找最后一个位置
                if (i == direcetion.length - 1) {
                    lastPos = 1f;
                } else {
                    lastPos = 0f;
                }
                direcetion[i]=lastPos;
            }

            // 补全中间点的百分比值
            if (direcetion[i]!= 0f) {
                int offset = i - lastI;
                if (offset > 1) {
                    float average = (direcetion[i] - direcetion[lastI]) / (offset);

                    // The loop also rewrites the anchor slot lastI, which comes out at its old
                    // value because average was derived from it.
                    for (int j1 = i - 1; j1 >= lastI; j1--) {
                        direcetion[j1] = direcetion[j1 + 1] - average;
                    }
                }
                lastI = i;
            }
        }
    }


    private static float[] parseGradientDirection(List<String> parameters, WXSDKInstance instance, float width, float height) {
        String repeatStr ="repeatingLinearGradient";
        boolean repeat = repeatStr.equals(parameters.get(0));
        String angle = parameters.get(1);
        int direction;
        // Four coordinate slots plus one slot per color stop.
        float[] values = new float[(parameters.size() - 2) / 2 + 4];
        // Whitespace is removed and case folded, so "To Bottom Right" matches "tobottomright"; a
        // missing direction defaults to top-to-bottom.
        angle = !TextUtils.isEmpty(angle) ? angle.replaceAll("\\s*", "").toLowerCase(Locale.US)
                : "tobottom";

        // Keywords map to codes 0 to 7; any other string, such as "45deg", gets -1 and is handled
        // as an angle.
        switch (angle) {
            case "toright":
                direction = 0;
                break;
            case "toleft":
                direction = 1;
                break;
            case "tobottom":
                direction = 2;
                break;
            case "totop":
                direction = 3;
                break;
            case "tobottomright":
                direction = 4;
                break;
            case "totopleft":
                direction = 5;
                break;
            case "totopright":
                direction = 6;
                break;
            case "tobottomleft":
                direction = 7;
                break;
            default:
                //按角度处理
                direction = -1;
        }
        switch (direction) {
            case 0://right
                parseGradientToRight(values, parameters, instance, width, height, repeat);
                break;
            case 1://left
                parseGradientToLeft(values, parameters, instance, width, height, repeat);
                break;
            case 2://bottom
                parseGradientToBottom(values, parameters, instance, width, height, repeat);
                break;
            case 3://top
                parseGradientToTop(values, parameters, instance, width, height, repeat);
                break;
            case 4://bottom right
                parseGradientToBottomRight(values, parameters, instance, width, height, repeat);
                break;
            case 5://top left
                parseGradientToTopLeft(values, parameters, instance, width, height, repeat);
                break;
            case 6://top right
                parseGradientToTopRight(values, parameters, instance, width, height, repeat);
                break;
            case 7://bottom left
                parseGradientToBottomLeft(values, parameters, instance, width, height, repeat);
                break;
            default://rotate
                parseGradientToDefault(values, parameters, instance, width, height, repeat, angle);
                break;
        }

        return values;
    }

    /**
     * Without repeat the line runs from x = 0 to x = width at y = 0. With repeat and explicit
     * positions, width 200 with first stop "20%" and last "80%" gives x1 = 40 and x2 = 160.
     */
    private static void parseGradientToRight(float[] values, List<String> parameters, WXSDKInstance instance,
                                                   float width, float height, boolean repeat) {
        String start = parameters.get(3);
        String end = parameters.get(parameters.size() - 1);
        values[X1] = start != null && repeat ? getPos(start, width, instance) : 0f;
        values[Y1] = 0f;
        values[X2] = end != null && repeat ? getPos(end, width, instance) : width;
        values[Y2] = 0f;
        getRelativePos(values, parameters, width, values[X1], values[X2], instance);
    }

    /**
     * Mirror of the rightward case: positions are measured from the right edge, so the line runs
     * from width toward 0.
     */
    private static void parseGradientToLeft(float[] values, List<String> parameters, WXSDKInstance instance,
                                                  float width, float height, boolean repeat) {
        String start = parameters.get(3);
        String end = parameters.get(parameters.size() - 1);
        values[X1] = start != null && repeat ? width - getPos(start, width, instance) : width;
        values[Y1] = 0f;
        values[X2] = end != null && repeat ? width - getPos(end, width, instance) : 0f;
        values[Y2] = 0f;
        getRelativePos(values, parameters, width, values[X1], values[X2], instance);
    }

    /**
     * Same as the rightward case, along the vertical axis and against height.
     */
    private static void parseGradientToBottom(float[] values, List<String> parameters, WXSDKInstance instance,
                                                    float width, float height, boolean repeat) {
        String start = parameters.get(3);
        String end = parameters.get(parameters.size() - 1);
        values[X1] = 0f;
        values[Y1] = start != null && repeat ? getPos(start, height, instance) : 0f;
        values[X2] = 0f;
        values[Y2] = end != null && repeat ? getPos(end, height, instance) : height;
        getRelativePos(values, parameters, height, values[Y1], values[Y2], instance);
    }

    /**
     * Mirror of the downward case: positions are measured up from the bottom edge.
     */
    private static void parseGradientToTop(float[] values, List<String> parameters, WXSDKInstance instance,
                                                 float width, float height, boolean repeat) {
        String start = parameters.get(3);
        String end = parameters.get(parameters.size() - 1);
        values[X1] = 0f;
        values[Y1] = start != null && repeat ? height - getPos(start, height, instance) : height;
        values[X2] = 0f;
        values[Y2] = end != null && repeat ? height - getPos(end, height, instance) : 0f;
        getRelativePos(values, parameters, height, values[Y1], values[Y2], instance);
    }

    /**
     * Positions are taken along the diagonal and split into x and y parts by width/base and
     * height/base. For 300 by 400 the diagonal base is 500, so "50%" gives 250 along it, or x =
     * 150 and y = 200.
     */
    private static void parseGradientToBottomRight(float[] values, List<String> parameters, WXSDKInstance instance,
                                                         float width, float height, boolean repeat) {
        String start = parameters.get(3);
        String end = parameters.get(parameters.size() - 1);
        float base = sqrt(width, height);
        values[X1] = start != null && repeat ? getPos(start, base, instance) * (width / base) : 0f;
        values[Y1] = start != null && repeat ? (height / base) * (getPos(start, base, instance)) : 0f;
        values[X2] = end != null && repeat ? (width / base) * (getPos(end, base, instance)) : width;
        values[Y2] = end != null && repeat ? (height / base) * (getPos(end, base, instance)) : height;
        // Start and end are passed as distances from the top-left corner along the diagonal.
        getRelativePos(values, parameters, base, sqrt(values[X1], values[Y1]), sqrt(values[X2], values[Y2]), instance);
    }

    /**
     * Mirror of the bottom-right case, measured back from the bottom-right corner.
     */
    private static void parseGradientToTopLeft(float[] values, List<String> parameters, WXSDKInstance instance,
                                                     float width, float height, boolean repeat) {
        String start = parameters.get(3);
        String end = parameters.get(parameters.size() - 1);
        float base = sqrt(width, height);
        values[X1] = start != null && repeat ? width - getPos(start, base, instance) * (width / base) : width;
        values[Y1] = start != null && repeat ? height - getPos(start, base, instance) * (height / base) : height;
        values[X2] = end != null && repeat ? width - getPos(end, base, instance) * (width / base) : 0f;
        values[Y2] = end != null && repeat ? height - getPos(end, base, instance) * (height / base) : 0f;

        getRelativePos(values, parameters, base, sqrt(values[X1], values[Y1]), sqrt(values[X2], values[Y2]), instance);
    }

    /**
     * The line runs from the bottom-left corner up to the top-right, so distances are measured
     * from the bottom-left by using height minus y.
     */
    private static void parseGradientToTopRight(float[] values, List<String> parameters, WXSDKInstance instance,
                                                      float width, float height, boolean repeat) {
        String start = parameters.get(3);
        String end = parameters.get(parameters.size() - 1);
        float base = sqrt(width, height);
        values[X1] = start != null && repeat ? getPos(start, base, instance) * (width / base) : 0f;
        values[Y1] = start != null && repeat ? height - getPos(start, base, instance) * (height / base) : height;
        values[X2] = end != null && repeat ? (width / base) * getPos(end, base, instance) : width;
        values[Y2] = end != null && repeat ? height - getPos(end, base, instance) * (height / base) : 0f;
        getRelativePos(values, parameters, base, sqrt(values[X1], height - values[Y1]), sqrt(values[X2], height - values[Y2]), instance);
    }

    /**
     * The line runs from the top-right corner down to the bottom-left, so distances use width
     * minus x.
     */
    private static void parseGradientToBottomLeft(float[] values, List<String> parameters, WXSDKInstance instance,
                                                        float width, float height, boolean repeat) {
        String start = parameters.get(3);
        String end = parameters.get(parameters.size() - 1);
        float base = sqrt(width, height);
        values[X1] = start != null && repeat ? width - getPos(start, base, instance) * (width / base) : width;
        values[Y1] = start != null && repeat ? getPos(start, base, instance) * (height / base) : 0;
        values[X2] = end != null && repeat ? width - getPos(end, base, instance) * (width / base) : 0f;
        values[Y2] = end != null && repeat ? (height / base) * getPos(end, base, instance) : height;
        getRelativePos(values, parameters, base, sqrt(width - values[X1], values[Y1]), sqrt(width - values[X2], values[Y2]), instance);
    }

    /**
     * Only angles ending in "deg" set any values; for any other string the array stays as
     * allocated, all zeros.
     */
    private static void parseGradientToDefault(float[] values, List<String> parameters, WXSDKInstance instance,
                                                    float width, float height, boolean repeat, String angle) {
        String start = parameters.get(3);
        String end = parameters.get(parameters.size() - 1);
        if (angle.endsWith("deg")) {
            // The value from WXUtils.transformRotate is treated as degrees and converted to
            // radians.
            double rotate = WXUtils.transformRotate(angle);
            rotate = (rotate * Math.PI) / 180;
            // base is the length of the gradient line through the center that reaches the corners.
            // At 90deg it equals width and the line runs from (0, h/2) to (w, h/2); at 0deg it
            // equals height and the line runs from (w/2, h) up to (w/2, 0).
            float base = (float) (Math.abs(width * Math.sin(rotate)) + Math.abs(height * Math.cos(rotate)));
            double x1 = (width) / 2d - Math.sin(rotate) * (base / 2d);
            double y1 = (height / 2d) + Math.cos(rotate) * (base / 2d);
            double x2 = (width / 2d) + Math.sin(rotate) * (base / 2d);
            double y2 = (height / 2d) - Math.cos(rotate) * (base / 2d);
            // With repeat and explicit positions, each endpoint slides along the line: the start
            // moves forward by its position and the end moves back by base minus its position.
            values[X1] = (float) (start != null && repeat ? x1 + Math.sin(rotate) * (getPos(start, base, instance)) : x1);
            values[Y1] = (float) (start != null && repeat ? y1 - Math.cos(rotate) * getPos(start, base, instance) : y1);
            values[X2] = (float) (end != null && repeat ? x2 - Math.sin(rotate) * (base - getPos(end, base, instance)) : x2);
            values[Y2] = (float) (end != null && repeat ? y2 + Math.cos(rotate) * (base - getPos(end, base, instance)) : y2);

            // Start and end are distances along the line, defaulting to 0 and base, which
            // getRelativePos uses to turn each stop into a fraction.
            getRelativePos(values, parameters, base, start != null && repeat ? getPos(start, base, instance) : 0f,
                    end != null && repeat ? getPos(end, base, instance) : base, instance);
        }
    }

    /**
     * Returns the hypotenuse, so sqrt(3, 4) is 5. Going through String.valueOf gives the float's
     * shortest decimal form as the double, instead of the float's exact binary value.
     */
    private static float sqrt(float a, float b) {
        double value = Double.parseDouble(String.valueOf(a));
        double value2 = Double.parseDouble(String.valueOf(b));
        double pow = Math.pow(value, 2);
        double pow2 = Math.pow(value2, 2);
        return (float) Math.sqrt(pow + pow2);
    }
}
