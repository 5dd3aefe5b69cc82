/*
 * Turns a CSS-style linear or repeating linear gradient into an Android LinearGradient sized to a
 * box of the given width and height. The gradient can be given as a JSON object or as a
 * linear-gradient(...) string. getGradientShader is the entry point: parseGradientValues, using
 * parseGradientCSS, flattens the input into a list of type, direction and color/position pairs.
 * parseGradientDirection then picks a per-direction helper that writes the line's endpoints into a
 * float array, and getRelativePos fills the rest of that array with stop offsets. Slots 0 to 3 of
 * the array hold the endpoints, and each slot from 4 on holds the offset of one color stop.
 */
package com.huawei.quickapp.framework.ui.view;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.quickapp.framework.utils.QAUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class QAGradientUtils {

    private static final String TAG = "QAGradientUtils";

    /**
     * Indexes of the gradient line's start and end coordinates in the float array filled by the
     * direction helpers; stop offsets follow from index 4.
     */
    static final int X1 = 0;
    static final int Y1 = 1;
    static final int X2 = 2;
    static final int Y2 = 3;

    public static Shader getGradientShader(String backgroundImage, QASDKInstance instance, float width, float height) {
        // Null comes back for empty or unparseable input and for fewer than two color stops.
        List<String> params = parseGradientValues(backgroundImage);
        if (params == null) {
            return null;
        }
        LinearGradient gradient;
        float[] p = parseGradientDirection(params, instance, width, height);
        String type = params.get(0);
        // params holds type and direction, then one color and one position per stop, so (size - 2)
        // / 2 is the stop count: with three stops size is 8, and colors are read from indexes 2, 4
        // and 6.
        int[] colors = new int[(params.size() - 2) / 2];
        int index = 0;
        for (int i = 2; i < params.size(); i += 2) {
            // White is passed to QAResourceUtils.getColor as the default value.
            colors[index] = QAResourceUtils.getColor(params.get(i), Color.WHITE);
            index++;
        }
        float[] positions = new float[(params.size() - 2) / 2];
        // Stop offsets sit after the four endpoint coordinates in p.
        System.arraycopy(p, 4, positions, 0, positions.length);
        // Repeating gradients tile with REPEAT between the endpoints; plain ones use CLAMP, which
        // extends the end colors past them.
        gradient = new LinearGradient(p[X1], p[Y1], p[X2], p[Y2], colors,
                positions, "repeatingLinearGradient".equalsIgnoreCase(type) ? Shader.TileMode.REPEAT : Shader.TileMode.CLAMP);
        return gradient;
    }

    private static float getPos(String value, float width, QASDKInstance instance) {
        if (value.endsWith("%")) {
            // A percent is a fraction of the given length, so 25% of 200 gives 50; any other value
            // is read as a number and converted to pixels by QAViewUtils.getRealPxByWidth.
            return QAUtils.getFloat(value.substring(0, value.indexOf("%"))) / 100 * width;
        } else {
            return QAViewUtils.getRealPxByWidth(instance, QAUtils.getFloat(value));
        }
    }

    /**
     * not include repeat
     */
    private static void getRelativePos(float[] p, List<String> params, float width, float start, float end, QASDKInstance instance) {
        // Writes each stop's offset into p from index 4. The offset is the stop's distance from
        // start divided by the line length abs(end - start). A stop with no position gets 0,
        // except the last stop, which gets 1. Each run of zeros that ends at a nonzero offset is
        // then spread evenly back to the previous anchor. With three unpositioned stops, p[4..6]
        // starts as 0, 0, 1; reaching the 1 gives step 2 and avg 0.5, so the result is 0, 0.5, 1.
        int lposIndex = 4;
        int pIndex = 4;
        float distance = end - start;
        float pos = 0;
        float lpos = 0;
        int step = 0;
        for (int i = 3; i < params.size(); i += 2) {
            String pString = params.get(i);
            if (pString != null) {
                if (distance >= 0) { // 绘制实际上是从左至右的
                    pos = getPos(pString, width, instance) - start;
                } else { // 绘制实际上是从右至左的
                    // When the line runs backward, as for to top with start at the far edge, the
                    // position is measured from that edge: a stop at 30 in a box 100 long with
                    // start 100 gives 30 + 100 - 100 = 30, then 30 / 100.
                    pos = getPos(pString, width, instance) + start - width;
                }
                pos = pos / Math.abs(distance);
            } else {
                pos = pIndex == p.length - 1 ? 1 : 0;
            }
            p[pIndex] = pos;
            // Only nonzero offsets become anchors, so an explicit 0 between stops is treated like
            // a missing one and is overwritten by the interpolation.
            if (pos != 0) {
                step = pIndex - lposIndex;
                if (step > 1) {
                    lpos = p[lposIndex];
                    float avg = (pos - lpos) / step;
                    // Walking down from the new anchor keeps the spacing equal; the old anchor at
                    // lposIndex is rewritten to the same value, give or take rounding.
                    for (int j = pIndex - 1; j >= lposIndex; j--) {
                        p[j] = p[j + 1] - avg;
                    }
                }
                lposIndex = pIndex;
            }
            pIndex++;
        }
    }

    private static JSONObject parseGradientCSS(String backgroundImage) {
        // The input is tried as JSON first; only when that throws is it read as CSS text, and text
        // that starts with neither gradient name yields null.
        JSONObject cssJson = null;
        try {
            cssJson = JSON.parseObject(backgroundImage);
        } catch (Exception e) {
            if (!TextUtils.isEmpty(backgroundImage)
                    && (backgroundImage.startsWith("linear-gradient")
                    || backgroundImage.startsWith("repeating-linear-gradient"))) {
                cssJson = new JSONObject();
                // Turning the first '(' and, by reversing, the last ')' into commas flattens the
                // call: linear-gradient(to right, red, rgba(0,0,0,1)) becomes linear-gradient,to
                // right, red, rgba(0,0,0,1), before splitting.
                backgroundImage = backgroundImage.replaceFirst("\\(", ",");
                backgroundImage = new StringBuilder(backgroundImage).reverse().toString().replaceFirst("\\)", ",");
                // The split skips commas inside parentheses, so rgba(...) stays one item, and
                // String.split drops the trailing empty piece.
                String[] arr = new StringBuilder(backgroundImage).reverse().toString().split(",(?![^()]*\\))");
                JSONArray values = new JSONArray();
                JSONObject linear_gradiant = new JSONObject();
                JSONArray directions = new JSONArray();
                JSONArray colors = new JSONArray();
                for (int ix = 0; ix < arr.length; ix++) {
                    String item = arr[ix].trim();
                    if (item.startsWith("linear-gradient") || item.startsWith("repeating-linear-gradient")) {
                        // Removing hyphens gives lineargradient or repeatinglineargradient; the
                        // second matches repeatingLinearGradient when case is ignored.
                        linear_gradiant.put("type", item.replaceAll("-", ""));
                    } else if (item.startsWith("to ") || item.endsWith("deg")) {
                        // Items starting with "to " or ending with "deg" are direction words. They
                        // are joined later without spaces, as in "tobottomright".
                        directions.addAll(Arrays.asList(item.split(" ")));
                    } else {
                        // Anything else is a color with an optional position, which
                        // parseGradientValues splits apart.
                        colors.add(item);
                    }
                }
                linear_gradiant.put("values", colors);
                linear_gradiant.put("directions", directions);
                values.add(linear_gradiant);
                // The result has the same shape as JSON input: values holds one object with type,
                // values and directions.
                cssJson.put("values", values);
            }
        }
        return cssJson;
    }

    private static float[] parseGradientDirection(List<String> params, QASDKInstance instance, float width, float height) {
        String type = params.get(0);
        String direction = params.get(1);

        // Four endpoint slots plus one offset slot per stop.
        float[] p = new float[4 + (params.size()-2)/2];
        // A missing direction defaults to downward; spaces are removed and case is folded, so to
        // Bottom Right matches tobottomright.
        direction = (TextUtils.isEmpty(direction) ? "to bottom" : direction).
            replaceAll("\\s+", "").toLowerCase(Locale.US);
        // Corner names are accepted in either word order.
        switch (direction) {
            case "tobottom":
                parseGradientToBottom(p, params, instance, width, height, "repeatingLinearGradient".equalsIgnoreCase(type));
                break;
            case "totop":
                parseGradientToTop(p, params, instance, width, height, "repeatingLinearGradient".equalsIgnoreCase(type));
                break;
            case "toright":
                parseGradientToRight(p, params, instance, width, height, "repeatingLinearGradient".equalsIgnoreCase(type));
                break;
            case "toleft":
                parseGradientToLeft(p, params, instance, width, height, "repeatingLinearGradient".equalsIgnoreCase(type));
                break;
            case "totopright":
            case "torighttop":
                parseGradientToTopRight(p, params, instance, width, height, "repeatingLinearGradient".equalsIgnoreCase(type));
                break;
            case "totopleft":
            case "tolefttop":
                parseGradientToTopLeft(p, params, instance, width, height, "repeatingLinearGradient".equalsIgnoreCase(type));
                break;
            case "tobottomright":
            case "torightbottom":
                parseGradientToBottomRight(p, params, instance, width, height, "repeatingLinearGradient".equalsIgnoreCase(type));
                break;
            case "tobottomleft":
            case "toleftbottom":
                parseGradientToBottomLeft(p, params, instance, width, height, "repeatingLinearGradient".equalsIgnoreCase(type));
                break;
            default:
                parseGradientToDefault(p, params, instance, width, height, "repeatingLinearGradient".equalsIgnoreCase(type), direction);
                break;
        }
        return p;
    }

    private static void parseGradientToBottom(float[] p, List<String> params, QASDKInstance instance, float width, float height, boolean isRepeatingGradient) {
        // Index 3 holds the first stop's position and the last index holds the last stop's. Only
        // repeating gradients move the endpoints to those positions, which sets the tile period;
        // plain gradients always span 0 to height, with x left at 0. For a repeating gradient
        // whose last stop is at 20% of a box 100 high, y2 is 20 and offsets are measured against
        // 20.
        String y1Pos = params.get(3);
        String y2Pos = params.get(params.size() - 1);
        p[Y1] = y1Pos != null && isRepeatingGradient ? getPos(y1Pos, height, instance) : 0;
        p[Y2] = y2Pos != null && isRepeatingGradient ? getPos(y2Pos, height, instance) : height;
        getRelativePos(p, params, height, p[Y1], p[Y2], instance);
    }

    private static void parseGradientToTop(float[] p, List<String> params, QASDKInstance instance, float width, float height, boolean isRepeatingGradient) {
        // Mirrors the bottom case: positions count up from the bottom edge, so start exceeds end
        // and getRelativePos takes its backward branch.
        String y1Pos = params.get(3);
        String y2Pos = params.get(params.size() - 1);
        p[Y1] = y1Pos != null && isRepeatingGradient ? height - getPos(y1Pos, height, instance) : height;
        p[Y2] = y2Pos != null && isRepeatingGradient ? height - getPos(y2Pos, height, instance) : 0;
        getRelativePos(p, params, height, p[Y1], p[Y2], instance);
    }

    private static void parseGradientToRight(float[] p, List<String> params, QASDKInstance instance, float width, float height, boolean isRepeatingGradient) {
        String x1Pos = params.get(3);// replace the third one with pos index，need to reserve the type
        String x2Pos = params.get(params.size() - 1);// replace the last one
        // Same as the bottom case but along the x axis, with y left at 0 for both ends.
        p[X1] = x1Pos != null && isRepeatingGradient ? getPos(x1Pos, width, instance) : 0;
        p[X2] = x2Pos != null && isRepeatingGradient ? getPos(x2Pos, width, instance) : width;
        getRelativePos(p, params, width, p[X1], p[X2], instance);
    }

    private static void parseGradientToLeft(float[] p, List<String> params, QASDKInstance instance, float width, float height, boolean isRepeatingGradient) {
        String x1Pos = params.get(3);// replace the third one with pos index，need to reserve the type
        String x2Pos = params.get(params.size() - 1);// replace the last one
        // Positions count from the right edge, so the line runs from width down to 0.
        p[X1] = x1Pos != null && isRepeatingGradient ? width - getPos(x1Pos, width, instance) : width;
        p[X2] = x2Pos != null && isRepeatingGradient ? width - getPos(x2Pos, width, instance) : 0;
        getRelativePos(p, params, width, p[X1], p[X2], instance);
    }

    private static void parseGradientToTopRight(float[] p, List<String> params, QASDKInstance instance, float width, float height, boolean isRepeatingGradient) {
        String x1Pos = params.get(3);
        String x2Pos = params.get(params.size() - 1);
        // The line runs corner to corner from bottom left to top right, with diagonal as its
        // length. A position along it is split into x and y by the ratios width / diagonal and
        // height / diagonal. In a 300 by 400 box the diagonal is 500, and a position of 50%, which
        // is 250, lands at x 150, y 400 - 200 = 200.
        float diagonal = sqrt(width, height);
        p[X1] = x1Pos != null && isRepeatingGradient ? getPos(x1Pos, diagonal, instance) * (width / diagonal) : 0;
        p[Y1] = x1Pos != null && isRepeatingGradient ? height - getPos(x1Pos, diagonal, instance) * (height / diagonal) : height;
        p[X2] = x2Pos != null && isRepeatingGradient ? getPos(x2Pos, diagonal, instance) * (width / diagonal) : width;
        p[Y2] = x2Pos != null && isRepeatingGradient ? height - getPos(x2Pos, diagonal, instance) * (height / diagonal) : 0;
        // Start and end are passed as distances from the bottom-left corner, so offsets are
        // measured along the diagonal.
        getRelativePos(p, params, diagonal, sqrt(p[X1], height - p[Y1]), sqrt(p[X2], height - p[Y2]), instance);
    }

    private static void parseGradientToTopLeft(float[] p, List<String> params, QASDKInstance instance, float width, float height, boolean isRepeatingGradient) {
        String x1Pos = params.get(3);
        String x2Pos = params.get(params.size() - 1);
        // Runs from the bottom-right corner to the top left, so both coordinates shrink as a
        // position grows.
        float diagonal = sqrt(width, height);
        p[X1] = x1Pos != null && isRepeatingGradient ? width - getPos(x1Pos, diagonal, instance) * (width / diagonal) : width;
        p[Y1] = x1Pos != null && isRepeatingGradient ? height - getPos(x1Pos, diagonal, instance) * (height / diagonal) : height;
        p[X2] = x2Pos != null && isRepeatingGradient ? width - getPos(x2Pos, diagonal, instance) * (width / diagonal) : 0;
        p[Y2] = x2Pos != null && isRepeatingGradient ? height - getPos(x2Pos, diagonal, instance) * (height / diagonal) : 0;
        getRelativePos(p, params, diagonal, sqrt(p[X1], p[Y1]), sqrt(p[X2], p[Y2]), instance);
    }

    private static void parseGradientToBottomRight(float[] p, List<String> params, QASDKInstance instance, float width, float height, boolean isRepeatingGradient) {
        String x1Pos = params.get(3);
        String x2Pos = params.get(params.size() - 1);
        // Runs from the top-left corner, so both coordinates grow with a position and each
        // distance is the hypotenuse of the coordinates themselves.
        float diagonal = sqrt(width, height);
        p[X1] = x1Pos != null && isRepeatingGradient ? getPos(x1Pos, diagonal, instance) * (width / diagonal) : 0;
        p[Y1] = x1Pos != null && isRepeatingGradient ? getPos(x1Pos, diagonal, instance) * (height / diagonal) : 0;
        p[X2] = x2Pos != null && isRepeatingGradient ? getPos(x2Pos, diagonal, instance) * (width / diagonal) : width;
        p[Y2] = x2Pos != null && isRepeatingGradient ? getPos(x2Pos, diagonal, instance) * (height / diagonal) : height;
        getRelativePos(p, params, diagonal, sqrt(p[X1], p[Y1]), sqrt(p[X2], p[Y2]), instance);
    }

    private static void parseGradientToBottomLeft(float[] p, List<String> params, QASDKInstance instance, float width, float height, boolean isRepeatingGradient) {
        String x1Pos = params.get(3);
        String x2Pos = params.get(params.size() - 1);
        // Runs from the top-right corner to the bottom left: x shrinks from width while y grows,
        // and distances use width - x.
        float diagonal = sqrt(width, height);
        p[X1] = x1Pos != null && isRepeatingGradient ? width - getPos(x1Pos, diagonal, instance) * (width / diagonal) : width;
        p[Y1] = x1Pos != null && isRepeatingGradient ? getPos(x1Pos, diagonal, instance) * (height / diagonal) : 0;
        p[X2] = x2Pos != null && isRepeatingGradient ? width - getPos(x2Pos, diagonal, instance) * (width / diagonal) : 0;
        p[Y2] = x2Pos != null && isRepeatingGradient ? height / diagonal * (getPos(x2Pos , diagonal, instance)) : height;
        getRelativePos(p, params, diagonal, sqrt(width - p[X1], p[Y1]), sqrt(width - p[X2], p[Y2]), instance);
    }

    private static void parseGradientToDefault(float[] p, List<String> params, QASDKInstance instance, float width, float height, boolean isRepeatingGradient, String direction) {
        String y1Pos;
        String y2Pos;
        y1Pos = params.get(3);
        y2Pos = params.get(params.size() - 1);
        // Only directions ending in deg are handled here; for any other value p keeps its zero
        // endpoints and offsets.
        if (direction.endsWith("deg")) {
            // The value from QAUtils.transformRotate is treated as degrees and converted to
            // radians.
            double deg = Math.PI * QAUtils.transformRotate(direction) / 180;
            // The line passes through the box center with length abs(sin) * width + abs(cos) *
            // height. At 90deg that is width, with ends at (0, height / 2) and (width, height /
            // 2). At 0deg it is height, and y1 lies below y2, so the line points up.
            float diagonal = (float) (Math.abs(Math.sin(deg) * width) + Math.abs(Math.cos(deg) * height));
            double x1d = (width / 2 - Math.sin(deg) * (diagonal / 2));
            double y1d = (height / 2 + Math.cos(deg) * (diagonal / 2));
            double x2d = (width / 2 + Math.sin(deg) * (diagonal / 2));
            double y2d = (height / 2 - Math.cos(deg) * (diagonal / 2));
            // For repeating gradients the start slides forward by the first stop's position and
            // the end pulls back by diagonal minus the last position, so the line spans one
            // period.
            p[0] = (float) (y1Pos != null && isRepeatingGradient ? x1d + Math.sin(deg) * getPos(y1Pos, diagonal, instance) : x1d);
            p[1] = (float) (y1Pos != null && isRepeatingGradient ? y1d - Math.cos(deg) * getPos(y1Pos, diagonal, instance) : y1d);
            p[2] = (float) (y2Pos != null && isRepeatingGradient ? x2d - Math.sin(deg) * (diagonal - getPos(y2Pos, diagonal, instance)) : x2d);
            p[3] = (float) (y2Pos != null && isRepeatingGradient ? y2d + Math.cos(deg) * (diagonal - getPos(y2Pos, diagonal, instance)) : y2d);
            // Offsets are measured along the line from its unshifted start, with 0 and diagonal as
            // defaults.
            getRelativePos(p, params, diagonal,
                    y1Pos != null && isRepeatingGradient ? getPos(y1Pos, diagonal, instance) : 0,
                    y2Pos != null && isRepeatingGradient ? getPos(y2Pos, diagonal, instance) : diagonal,
                    instance);
        }
    }

    /**
     * 获取参数 包括type, direction, pos (start and end)
     */
    private static List<String> parseGradientValues(String backgroundImage) {
        // Builds the flat list type, direction, then color and position for each stop; a missing
        // direction or position is stored as null.
        if (TextUtils.isEmpty(backgroundImage)) {
            return null;
        }
        List<String> params = null;
        try {
            JSONObject cssJson = parseGradientCSS(backgroundImage);
            if (cssJson != null) {
                JSONArray values = cssJson.getJSONArray("values");
                if (values != null && values.size() > 0) {
                    params = new ArrayList<String>();
                    JSONObject firstObj = values.getJSONObject(0); // gradient obj
                    params.add(firstObj.getString("type"));
                    //process directions
                    JSONArray directionObj = firstObj.getJSONArray("directions");
                    StringBuilder directions = new StringBuilder();
                    for (int ix = 0; ix < directionObj.size(); ix++) {
                        directions.append(directionObj.get(ix));
                    }
                    String dir = directions.toString();
                    // An empty direction becomes null, so parseGradientDirection falls back to to
                    // bottom.
                    params.add(TextUtils.isEmpty(dir) ? null : dir);
                    //process pos
                    JSONArray posObj = firstObj.getJSONArray("values");
                    // Fewer than two color stops give null.
                    if (posObj != null && posObj.size() > 1) {
                        for (int ix = 0; ix < posObj.size(); ix++) {
                            // Splits on whitespace outside parentheses, so rgba(0, 0, 0, 0.5) 20%
                            // yields the color and 20%; words after the second are dropped.
                            String[] colorPos = (posObj.getString(ix)).split("\\s+(?![^()]*\\))");
                            params.add(colorPos[0]);
                            params.add(colorPos.length > 1 ? colorPos[1] : null);
                        }
                    } else {
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while reading, such as a missing directions array, makes the whole
            // result null.
            return null;
        }
        return params;
    }

    private static float sqrt(float x, float y) {
        // Returns the hypotenuse for legs x and y. Going through String.valueOf widens each float
        // from its shortest decimal form, so 0.1f becomes 0.1 rather than 0.10000000149.
        double x1 = Double.parseDouble(String.valueOf(x));
        double y1 = Double.parseDouble(String.valueOf(y));
        return (float) Math.sqrt(x1 * x1 + y1 * y1);
    }
}
