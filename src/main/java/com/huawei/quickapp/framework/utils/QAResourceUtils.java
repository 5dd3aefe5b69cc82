/*
 * Parses CSS-style color strings (named colors, #rgb, #rrggbb, #aarrggbb, rgb(), rgba(), hsl(),
 * hsla()) into Android ARGB ints, checks color syntax, and builds linear-gradient shaders.
 * getColor and getColorInteger try each ColorConvertHandler in declaration order and return the
 * first successful ParseResult; any RuntimeException from one handler is logged and the next is
 * tried. The functional handlers pass the string to SingleFunctionParser together with one of the
 * mapper classes below, which turns the argument texts into numbers. getShader splits a
 * linear-gradient string, maps its direction word to start and end points and resolves both stop
 * colors through getColor. The named-color map is filled once in the static block and only read
 * afterwards.
 */
package com.huawei.quickapp.framework.utils;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.ParseResult;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Util for handling resource.
 *
 */
public class QAResourceUtils {

    /**
     * Lowercase color keyword to ARGB int, filled in the static block at class load; lookups must
     * use lowercase keys, which getColor guarantees by lowercasing its input first.
     */
    private static final Map<String, Integer> COLOR_COLLECTION_MAP = new HashMap<>();

    /**
     * rgb(255,0,1)
     */
    private static final Pattern RGB_PATTERN
            = Pattern.compile("^rgb\\((25[0-5]|2[0-4][0-9]|[0-1]?[0-9]?[0-9]),(25[0-5]|"
            + "2[0-4][0-9]|[0-1]?[0-9]?[0-9]),(25[0-5]|2[0-4][0-9]|[0-1]?[0-9]?[0-9])\\)$");

    /**
     * rgba(255,0,1,0.1)
     */
    private static final Pattern RGBA_PATTERN
            = Pattern.compile("^rgba\\((25[0-5]|2[0-4][0-9]|[0-1]?[0-9]?"
            + "[0-9]),(25[0-5]|2[0-4][0-9]|[0-1]?[0-9]?[0-9]),(25[0-5]|2[0-4][0-9]"
            + "|[0-1]?[0-9]?[0-9]),(0\\.\\d{1,9}|1|0|1\\.0)\\)$");

    /**
     * hsl(360,0%,1%)
     */
    private static final Pattern HSL_PATTERN
            = Pattern.compile("^hsl\\((360|3[0-5][0-9]|[0-2]?[0-9]?[0-9]),(100|[0-9]?[0-9])%,(100|[0-9]?[0-9])%\\)$");

    /**
     * hsla(360,0%,1%,0.1)
     */
    private static final Pattern HSLA_PATTERN
            = Pattern.compile("^hsla\\((360|3[0-5][0-9]|[0-2]?[0-9]?[0-9]),(100|[0-9]?[0-9])"
            + "%,(100|[0-9]?[0-9])%,(0\\.\\d{1,9}|1|0|1\\.0)\\)$");

    /**
     * Matches exactly six hex digits after '#', so isValidColor rejects the 3- and 8-digit forms
     * that RGB_HANDLER still accepts.
     */
    private static final Pattern HEX_PATTERN = Pattern.compile("^#([0-9a-fA-F]{6})$");

    /**
     * Radix passed to Integer.parseInt when reading single hex digits of the short #rgb form.
     */
    private static final int HEX = 16;
    private static final String RGBA = "rgba";
    private static final String RGB = "rgb";
    private static final String HSLA = "hsla";
    private static final String HSL = "hsl";

    /**
     * Expected argument counts; the handlers reject parser results whose size differs from these.
     */
    private static final int RGBA_SIZE = 4;
    private static final int HSLA_SIZE = 4;
    private static final int RGB_SIZE = 3;
    private static final int HSL_SIZE = 3;

    /**
     * Largest channel value; used as the clamp ceiling, as the opaque alpha and as the reference
     * passed to convertUnitOrPercent.
     */
    private static final int COLOR_RANGE = 255;

    /**
     * Shared, stateless mapper instances; each handler call builds a new SingleFunctionParser
     * around one of them.
     */
    private static final SingleFunctionParser.FlatMapper<Integer> FUNCTIONAL_RGB_MAPPER
            = new FlatMapperImpl();

    private static final SingleFunctionParser.NonUniformMapper<Number> FUNCTIONAL_HSL_MAPPER
            = new HSLNonUniformMapperImpl();

    private static final SingleFunctionParser.NonUniformMapper<Number> FUNCTIONAL_HSLA_MAPPER
            = new HSLANonUniformMapperImpl();

    private static final SingleFunctionParser.NonUniformMapper<Number> FUNCTIONAL_RGBA_MAPPER
            = new NonUniformMapperImpl();

    /**
     * Prefix a background image string must start with for convertGradientDatas to accept it.
     */
    private static final String LINEAR_GRADIENT = "linear-gradient";
    /**
     * Direction keywords are stored with whitespace removed, because parseGradientDirection strips
     * all whitespace before comparing, so "to bottom" becomes "tobottom".
     */
    private static final String TO_BOTTOM = "tobottom";
    private static final String TO_BOTTOM_RIGHT = "tobottomright";
    private static final String TO_RIGHT = "toright";
    private static final String TO_LEFT = "toleft";
    private static final String TO_TOP_LEFT = "totopleft";
    private static final String TO_TOP = "totop";
    /**
     * Sentinel string treated like an empty input: getColor returns the default and
     * getColorInteger returns null.
     */
    private static final String UNDEFINED = "#undefined";

    /**
     * Extract gradient data from string.
     * <br/>Input: like linear-gradient(to bottom,red,green)
     * <br/>Output: to bottom|red|green
     *
     * @param imageResource : image resource
     */
    private static List<String> convertGradientDatas(String imageResource) {
        // Null or empty input yields null, which getShader treats as "no gradient".
        if (TextUtils.isEmpty(imageResource)) {
            return null;
        }
        String result = imageResource.trim();
        // Anything other than a linear gradient falls through to the final null.
        if (result.startsWith(LINEAR_GRADIENT)) {
            try {
                // Keeps the text between the first '(' and the last ')'; if ')' is missing,
                // lastIndexOf returns -1, substring throws, and the catch below returns null.
                result = result.substring(result.indexOf("(") + 1, result.lastIndexOf(")"));
                // Splitting on commas also splits inside nested color functions, so the loop below
                // glues those pieces back together; for "to bottom,rgb(255,0,0),green" the tokens
                // are "to bottom", "rgb(255", "0", "0)", "green".
                StringTokenizer st = new StringTokenizer(result, ",");
                List<String> ret = new ArrayList<>();
                String temp = null;
                while (st.hasMoreTokens()) {
                    String token = st.nextToken();
                    // A token with '(' opens a nested function; temp collects it with the comma
                    // the tokenizer removed.
                    if (token.contains("(")) {
                        temp = token + ",";
                    } else if (token.contains(")")) {
                        // The token holding ')' closes the nested function: "rgb(255," + "0," +
                        // "0)" becomes "rgb(255,0,0)", giving the list ["to bottom",
                        // "rgb(255,0,0)", "green"].
                        ret.add(temp + token);
                        temp = null;
                    } else if (temp != null) {
                        temp = temp + token + ",";
                    } else {
                        ret.add(token);
                    }
                }
                return ret;
            } catch (IndexOutOfBoundsException e) {
                QALogUtils.e(e.getMessage());
            }
        }
        return null;
    }

    public static int getColor(String resColor) {
        // Integer.MIN_VALUE is returned when nothing in the string parses.
        return getColor(resColor, Integer.MIN_VALUE);
    }

    /**
     * Get a color in a string: #000000 or rgb(0,0,0) or rgba(0,0,0,0)
     *
     * @param resColor : color string to be analysed
     * @param defColor : default color
     * @return analysed color
     */
    public static int getColor(String resColor, int defColor) {
        // Empty text and the "#undefined" sentinel skip parsing and give the caller's default.
        if (TextUtils.isEmpty(resColor) || UNDEFINED.equals(resColor)) {
            return defColor;
        }
        // Removes spaces and lowercases, so "RGB( 255, 0, 0 )" reaches the handlers as
        // "rgb(255,0,0)" and "Red" matches the lowercase map key "red".
        String input = resColor.replace(" ", "").toLowerCase(Locale.getDefault());
        // Handlers run in enum declaration order and the first success wins; a string matching
        // nothing returns defColor.
        for (ColorConvertHandler convertHandler : ColorConvertHandler.values()) {
            try {
                ParseResult<Boolean, Integer> result = convertHandler.handle(input);
                if (result.success) {
                    return result.value;
                }
            } catch (RuntimeException e) {
                QALogUtils.v("Color_Parser", e.getMessage());
            }
        }
        return defColor;
    }

    /**
     * Get a color in a Integer
     *
     * @param input : color string to be analysed
     * @return analysed colorInteger
     */
    public static Integer getColorInteger(String input) {
        if (TextUtils.isEmpty(input) || UNDEFINED.equals(input)) {
            return null;
        }
        // Unlike getColor this only trims the ends; inner spaces and uppercase letters are passed
        // unchanged, so "Red" fails the map lookup here while getColor accepts it.
        String inputStr = input.trim();
        for (ColorConvertHandler convertHandler : ColorConvertHandler.values()) {
            try {
                ParseResult<Boolean, Integer> result = convertHandler.handle(inputStr);
                if (result.success) {
                    return result.value;
                }
            } catch (RuntimeException e) {
                QALogUtils.v("Color_Parser", e.getMessage());
            }
        }
        // Null signals that no handler could parse the string, so callers can tell failure apart
        // from any real color.
        return null;
    }

    /**
     * Get a opacity from int color
     *
     * @param color : color int value
     * @return analysed opacity: -1 opaque, -2 transparent, -3 translucent
     */
    public static int getOpacityFromColor(int color) {
        // Unsigned shift isolates the alpha byte as 0..255 regardless of the sign bit; the
        // returned codes have the same values as PixelFormat.OPAQUE, TRANSPARENT and TRANSLUCENT.
        int alpha = color >>> 24;
        if (alpha == COLOR_RANGE) {
            return -1;
        } else if (alpha == 0) {
            return -2;
        } else {
            return -3;
        }
    }

    /**
     * Converts both colors to HSV and measures their distance in the cone model of hsvDistance;
     * alpha is ignored by this conversion.
     */
    public static double getColorDistance(int c1, int c2) {
        float[] hsv1 = {0.0f, 0.0f, 0.0f};
        float[] hsv2 = {0.0f, 0.0f, 0.0f};

        Color.colorToHSV(c1, hsv1);
        Color.colorToHSV(c2, hsv2);

        return hsvDistance(hsv1, hsv2);
    }

    /**
     * Scales the color's existing alpha by alpha/255 and keeps its RGB bits; alpha is expected in
     * 0..255.
     */
    public static int multiplyColorAlpha(int color, int alpha) {
        if (alpha == COLOR_RANGE) {
            return color;
        }
        if (alpha == 0) {
            // Zero alpha clears the alpha byte and leaves only the RGB bits.
            return color & 0xffffff;
        }
        // alpha + (alpha >> 7) maps 0..255 onto 0..256 so the >> 8 divides by 256; e.g. existing
        // alpha 200 with alpha 128 gives 200 * 129 = 25800, >> 8 = 100, which becomes the new
        // alpha byte.
        return (color & 0xffffff)
                | (((color >>> 24) * (alpha + (alpha >> 7)))
                >> 8 << 24);
    }

    public static int[] intToRgb(int color) {
        return new int[] {
                Color.red(color),
                Color.green(color),
                Color.blue(color)
        };
    }

    public static String getColorStr(int color) {
        // Masks off alpha, so 0x80FF0000 formats as "#FF0000"; the result is always six uppercase
        // hex digits.
        return String.format("#%06X", 0xffffff & color);
    }

    public static Shader getShader(String image, float drawWidth, float drawHeight) {
        List<String> gradientDatas = convertGradientDatas(image);
        // Only a gradient of exactly a direction plus two stops is supported;
        // "linear-gradient(red,green)" yields two entries and returns null.
        if (gradientDatas != null && gradientDatas.size() == 3) {
            // The first entry is always read as the direction, even when it is not a direction
            // keyword.
            float[] coordinate = parseGradientDirection(gradientDatas.get(0), drawWidth, drawHeight);
            return new LinearGradient(
                    coordinate[0],
                    coordinate[1],
                    coordinate[2],
                    coordinate[3],
                    getColor(gradientDatas.get(1), -1),
                    getColor(gradientDatas.get(2), -1),
                    Shader.TileMode.REPEAT
            );
        }
        return null;
    }

    /**
     * Places each HSV color in a cone of unit slant height with a 30-degree half angle: hue is the
     * angle, saturation * value * sin(30°) the radius, and (1 - value) * cos(30°) the height; the
     * result is the Euclidean distance between the two points.
     */
    private static double hsvDistance(float[] hsv1, float[] hsv2) {
        // Defensive guard; getColorDistance always passes three-element arrays, so 1.0 is returned
        // only for other callers.
        if (hsv1.length != 3 || hsv2.length != 3) {
            return 1.0;
        }
        double threshold = 1;
        double alpha = Math.PI / 6;
        double r = (threshold * Math.cos(alpha));
        double z = (threshold * Math.sin(alpha));
        double x1 = hsv1[1] * z * hsv1[2] * Math.cos(hsv1[0] / 180 * Math.PI);
        double y1 = hsv1[1] * z * hsv1[2] * Math.sin(hsv1[0] / 180 * Math.PI);
        // Height grows as value falls, so black (value 0) sits at the tip, 0.866 away from white
        // at the centre of the base; black against white therefore returns about 0.866.
        double r1 = r * (1 - hsv1[2]);
        double x2 = hsv2[1] * z * hsv2[2] * Math.cos(hsv2[0] / 180 * Math.PI);
        double y2 = z * hsv2[1] * hsv2[2] * Math.sin(hsv2[0] / 180 * Math.PI);
        double r2 = r * (1 - hsv2[2]);
        double xx = x1 - x2;
        double yy = y1 - y2;
        double rr = r1 - r2;
        return Math.sqrt(xx * xx + yy * yy + rr * rr);
    }

    /**
     * Returns {x0, y0, x1, y1} for LinearGradient in drawing coordinates; the gradient runs from
     * the start point toward the named side.
     */
    private static float[] parseGradientDirection(String direction, float drawWidth, float drawHeight) {
        float[] coordinate = {0, 0, 0, 0};
        if (!TextUtils.isEmpty(direction)) {
            // Removes every whitespace character so "to bottom right" matches TO_BOTTOM_RIGHT.
            direction = direction.replaceAll("\\s*", "").toLowerCase(Locale.getDefault());
        }
        switch (direction) {
            case TO_RIGHT:
                coordinate[2] = drawWidth;
                break;
            case TO_LEFT:
                coordinate[0] = drawWidth;
                break;
            case TO_BOTTOM:
                coordinate[3] = drawHeight;
                break;
            case TO_TOP:
                // "to top" starts at the bottom edge (y0 = height) and ends at y = 0; TO_LEFT and
                // TO_TOP_LEFT mirror the same idea on the x axis.
                coordinate[1] = drawHeight;
                break;
            case TO_BOTTOM_RIGHT:
                coordinate[2] = drawWidth;
                coordinate[3] = drawHeight;
                break;
            case TO_TOP_LEFT:
                coordinate[0] = drawWidth;
                coordinate[1] = drawHeight;
                break;
            // Unknown directions keep all four coordinates at 0, so the start and end points
            // coincide.
            default:
                break;
        }
        return coordinate;
    }

    /**
     * Standard HSL to RGB conversion; hue is in degrees and reduced modulo 360, while saturation,
     * lightness and opacity must already be fractions in 0..1 or an IllegalArgumentException is
     * thrown, which the HSL handlers catch and log.
     */
    private static int hslToRgbColor(float hue, float sturation, float lightness, float opacity) throws IllegalArgumentException {
        if (hue < 0) {
            throw new IllegalArgumentException("Color parameter outside of expected range - hue");
        }
        if (sturation < 0 || sturation > 1) {
            throw new IllegalArgumentException("Color parameter outside of expected range - Saturation");
        }
        if (lightness < 0 || lightness > 1) {
            throw new IllegalArgumentException("Color parameter outside of expected range - Lightness");
        }
        if (opacity < 0 || opacity > 1) {
            throw new IllegalArgumentException("Color parameter outside of expected range - Alpha");
        }
        float hPercent = (hue % 360) / 360.0f;
        // temp1 is the maximum channel level and temp2 the minimum; for hsl(0, 1.0, 0.5) lightness
        // is not below 0.5, so temp1 = 0.5 + 1 - 0.5 = 1 and temp2 = 2 * 0.5 - 1 = 0.
        float temp1 = lightness < 0.5 ? lightness * (1 + sturation) : lightness + sturation - lightness * sturation;
        float temp2 = 2 * lightness - temp1;
        // Red, green and blue sample the hue offset by +1/3, 0 and -1/3 of a turn; continuing the
        // example, red gets vH = 1/3 → temp1 = 1, green vH = 0 → 0, blue vH = -1/3 wraps to 2/3 →
        // temp2 = 0, giving opaque 255, 0, 0.
        float r = Math.max(0, hueToRgb(temp2, temp1, hPercent + (1 / 3f)));
        float g = Math.max(0, hueToRgb(temp2, temp1, hPercent));
        float b = Math.max(0, hueToRgb(temp2, temp1, hPercent - (1 / 3f)));
        // Channels are clamped to 0..1, then scaled and rounded half-up to 0..255.
        return Color.argb((int) (opacity * 255 + 0.5f), (int) (Math.min(r, 1) * 255 + 0.5f),
                (int) (Math.min(g, 1) * 255 + 0.5f), (int) (Math.min(b, 1) * 255 + 0.5f));
    }

    /**
     * Piecewise-linear level for one channel: rising over the first sixth of the hue turn, flat at
     * temp1 up to half, falling until two thirds, then flat at temp2; note the argument order is
     * (temp2, temp1).
     */
    private static float hueToRgb(float temp2, float temp1, float vH) {
        // Wraps the offset hue back into 0..1 after the ±1/3 shift applied by the caller.
        if (vH < 0) {
            vH += 1;
        }
        if (vH > 1) {
            vH -= 1;
        }
        if ((6 * vH) < 1) {
            return (temp2 + (temp1 - temp2) * 6 * vH);
        }
        if ((2 * vH) < 1) {
            return temp1;
        }
        if ((3 * vH) < 2) {
            return (temp2 + (temp1 - temp2) * 6 * ((2 / 3f) - vH));
        }
        return temp2;
    }

    /**
     * Syntax check only, built on the regexes and the named map rather than the parsing handlers,
     * so results can differ from getColor: 3- and 8-digit hex is rejected here, and function names
     * must already be lowercase because only spaces are removed.
     */
    public static boolean isValidColor(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // "transparent" is rejected even though the named map contains it; the check is
        // case-sensitive, so the lowercase lookup below would still accept "Transparent".
        if ("transparent".equals(value)) {
            return false;
        }
        value = value.replace(" ", "");
        Matcher hexMatcher = HEX_PATTERN.matcher(value);
        if (hexMatcher.matches()) {
            return true;
        }
        Matcher rgbMatcher = RGB_PATTERN.matcher(value);
        if (rgbMatcher.matches()) {
            return true;
        }
        Matcher rgbaMatcher = RGBA_PATTERN.matcher(value);
        if (rgbaMatcher.matches()) {
            return true;
        }
        Matcher hslMatcher = HSL_PATTERN.matcher(value);
        if (hslMatcher.matches()) {
            return true;
        }
        Matcher hslaMatcher = HSLA_PATTERN.matcher(value);
        if (hslaMatcher.matches()) {
            return true;
        }
        // Named colors are matched case-insensitively by lowercasing before the lookup.
        if (COLOR_COLLECTION_MAP.containsKey(value.toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }



    /**
     * For rgba() or hsla() strings, raises the last argument to opacity when the current value is
     * lower and never lowers it; other strings come back unchanged.
     */
    public static String replaceOpacity(QASDKInstance instance, String color, float opacity) {
        if (TextUtils.isEmpty(color) || (!color.startsWith(RGBA) && !color.startsWith(HSLA))) {
            return color;
        }
        StringBuilder opacityStringBuilder = new StringBuilder();
        char[] chars = color.toCharArray();
        int position = 1;
        // Scans backward from the character before the closing ')' to the last comma, collecting
        // the alpha text; for "rgba(0,0,0,0.2)" it collects "0.2" and sets position to 11, the
        // index just after that comma.
        for (int i = chars.length - 2; i >= 0; i--) {
            char c = chars[i];
            if (',' == c) {
                position = i + 1;
                break;
            }
            opacityStringBuilder.insert(0, c);
        }
        // The collected alpha text is converted by Attributes.getFloat, with 1f given as the
        // fallback value.
        float alpha = Attributes.getFloat(instance, opacityStringBuilder, 1f);
        if (alpha < opacity) {
            // Rebuilds the string with the new alpha: for opacity 0.5 the example becomes
            // "rgba(0,0,0," + "0.5" + ")".
            color = color.substring(0, position) + opacity + ")";
        }
        return color;
    }

    /**
     * Maps one rgb() argument to an int channel through convertUnitOrPercent and clamps it to
     * 0..255.
     */
    public static class FlatMapperImpl implements SingleFunctionParser.FlatMapper<Integer> {

        @Override
        public Integer map(String _raw) {
            int i = QAUtils.convertUnitOrPercent(_raw, COLOR_RANGE);
            if (i < 0) {
                return 0;
            }
            if (i > COLOR_RANGE) {
                return COLOR_RANGE;
            }
            return i;
        }
    }

    /**
     * Maps exactly three hsl() arguments: the hue as a plain float in degrees, and saturation and
     * lightness through parsePercent; a wrong count or an unparsable number is logged and returns
     * null, which the handler treats as failure.
     */
    public static class HSLNonUniformMapperImpl implements SingleFunctionParser.NonUniformMapper<Number> {

        @Override
        public List<Number> map(List<String> _rawList) {
            if (_rawList.size() != HSL_SIZE) {
                QALogUtils.e("FUNCTIONAL_HSL_MAPPER: fail to parse hsl value, the size is illegal");
                return null;
            }
            try {
                List<Number> color = new ArrayList<>(HSL_SIZE);
                // The hue text must parse as a plain float, otherwise NumberFormatException is
                // caught below.
                color.add(Float.valueOf(_rawList.get(0)));
                for (int i = 1; i < HSL_SIZE; i++) {
                    color.add(Float.valueOf(QAUtils.parsePercent(_rawList.get(i))));
                }
                return color;
            } catch (NumberFormatException e) {
                QALogUtils.e("FUNCTIONAL_HSL_MAPPER: fail to parse hsl value, error: " + e.getMessage());
            }
            return null;
        }
    }

    /**
     * Same as the hsl mapper with a fourth argument, opacity, parsed as a plain float; four
     * entries are required.
     */
    public static class HSLANonUniformMapperImpl implements SingleFunctionParser.NonUniformMapper<Number> {

        @Override
        public List<Number> map(List<String> _rawList) {
            if (_rawList.size() != HSLA_SIZE) {
                QALogUtils.e("FUNCTIONAL_HSLA_MAPPER: fail to parse hsla value, the size is illegal");
                return null;
            }
            try {
                List<Number> color = new ArrayList<>(HSLA_SIZE);
                color.add(Float.valueOf(_rawList.get(0)));
                // RGB_SIZE is 3, so this reads indices 1 and 2, saturation and lightness.
                for (int i = 1; i < RGB_SIZE; i++) {
                    color.add(Float.valueOf(QAUtils.parsePercent(_rawList.get(i))));
                }
                color.add(Float.valueOf(_rawList.get(HSLA_SIZE - 1)));
                return color;
            } catch (NumberFormatException e) {
                QALogUtils.e("FUNCTIONAL_HSLA_MAPPER: fail to parse hsla value, error: " + e.getMessage());
            }
            return null;
        }
    }

    /**
     * Maps rgba() arguments: three channels via convertUnitOrPercent clamped to 0..255 (stored as
     * Integer), then the alpha text as a Float; there is no size check, so fewer than four
     * arguments make get throw, and getColor catches that RuntimeException.
     */
    public static class NonUniformMapperImpl implements SingleFunctionParser.NonUniformMapper<Number> {

        @Override
        public List<Number> map(List<String> _rawList) {
            List<Number> color = new ArrayList<>(RGBA_SIZE);
            int i = 0;
            for (; i < RGB_SIZE; i++) {
                String _raw = _rawList.get(i);
                int v = QAUtils.convertUnitOrPercent(_raw, COLOR_RANGE);
                if (v < 0) {
                    v = 0;
                } else if (v > COLOR_RANGE) {
                    v = COLOR_RANGE;
                }
                color.add(v);
            }
            // After the loop i is 3, so this reads the fourth argument as the alpha.
            color.add(Float.valueOf(_rawList.get(i)));
            return color;
        }
    }

    /**
     * Each constant parses one color syntax and reports success in a ParseResult; getColor and
     * getColorInteger rely on values() returning them in this order, so keywords are tried before
     * hex and the functional forms.
     */
    public enum ColorConvertHandler {

        NAMED_COLOR_HANDLER() {
            @Override
            @NonNull
            public ParseResult<Boolean, Integer> handle(String rawColor) {
                // Keys are lowercase, so a match depends on the caller lowercasing first, which
                // only getColor does.
                if (COLOR_COLLECTION_MAP.containsKey(rawColor)) {
                    return new ParseResult<>(true, COLOR_COLLECTION_MAP.get(rawColor));
                } else {
                    return new ParseResult<>(false, 0);
                }
            }
        },

        RGB_HANDLER() {
            @Override
            @NonNull
            public ParseResult<Boolean, Integer> handle(String rawColor) {
                int r;
                int g;
                int b;
                // Short form "#rgb": each hex digit d becomes d * 17 through d + (d << 4), so
                // "#f0a" gives 255, 0 and 170.
                if (rawColor.length() == 4 && rawColor.startsWith("#")) {
                    r = Integer.parseInt(rawColor.substring(1, 2), HEX);
                    g = Integer.parseInt(rawColor.substring(2, 3), HEX);
                    b = Integer.parseInt(rawColor.substring(3, 4), HEX);
                    return new ParseResult<>(true, Color.rgb(r + (r << 4),
                            g + (g << 4), b + (b << 4)));
                } else if ((rawColor.length() == 7 || rawColor.length() == 9) && rawColor.startsWith("#")) {
                    return new ParseResult<>(true, Color.parseColor(rawColor));
                } else {
                    return new ParseResult<>(false, 0);
                }
            }
        },

        FUNCTIONAL_RGB_HANDLER() {
            @Override
            public @NonNull
            ParseResult<Boolean, Integer> handle(String rawColor) {
                // A new parser per call; the mapper clamps each channel, so only the argument
                // count is checked here.
                SingleFunctionParser<Integer> _parser = new SingleFunctionParser<>(rawColor, FUNCTIONAL_RGB_MAPPER);
                List<Integer> rgb = _parser.parse(RGB);
                if (rgb != null && rgb.size() == RGB_SIZE) {
                    return new ParseResult<>(true, Color.rgb(rgb.get(0), rgb.get(1), rgb.get(2)));
                }
                return new ParseResult<>(false, 0);
            }
        },

        FUNCTIONAL_RGBA_HANDLER() {
            @Override
            @NonNull
            public ParseResult<Boolean, Integer> handle(String rawColor) {
                SingleFunctionParser<Number> _parser = new SingleFunctionParser<>(rawColor, FUNCTIONAL_RGBA_MAPPER);
                List<Number> rgba = _parser.parse(RGBA);
                if (rgba != null && rgba.size() == RGBA_SIZE) {
                    // Alpha is truncated by parseAlpha, while the HSLA path rounds, so 0.5 gives
                    // alpha 127 here and 128 through hslToRgbColor.
                    return new ParseResult<>(true, Color.argb(
                            parseAlpha(rgba.get(3).floatValue()),
                            rgba.get(0).intValue(), rgba.get(1).intValue(),
                            rgba.get(2).intValue()
                    ));
                }
                return new ParseResult<>(false, 0);
            }
        },

        FUNCTIONAL_HSL_HANDLER() {
            @Override
            @NonNull
            public ParseResult<Boolean, Integer> handle(String rawColor) {
                SingleFunctionParser<Number> _parser = new SingleFunctionParser<>(rawColor, FUNCTIONAL_HSL_MAPPER);
                List<Number> hsl = _parser.parse(HSL);
                if (hsl != null && hsl.size() == HSL_SIZE) {
                    try {
                        // hsl() has no alpha, so full opacity 1.0 is passed; range errors from
                        // hslToRgbColor are logged and reported as failure instead of thrown.
                        return new ParseResult<>(true, hslToRgbColor(hsl.get(0).floatValue(), hsl.get(1).floatValue(),
                                hsl.get(2).floatValue(), 1.0f));
                    } catch (IllegalArgumentException e) {
                        QALogUtils.e("fail to convert hsl value to rgb color: " + e.getMessage());
                    }
                }
                return new ParseResult<>(false, 0);
            }
        },

        FUNCTIONAL_HSLA_HANDLER() {
            @Override
            @NonNull
            public ParseResult<Boolean, Integer> handle(String rawColor) {
                SingleFunctionParser<Number> _parser = new SingleFunctionParser<>(rawColor, FUNCTIONAL_HSLA_MAPPER);
                List<Number> hsl = _parser.parse(HSLA);
                if (hsl != null && hsl.size() == HSLA_SIZE) {
                    try {
                        // The fourth mapped value is the opacity, which must be within 0..1 or
                        // hslToRgbColor throws and this handler reports failure.
                        return new ParseResult<>(true, hslToRgbColor(hsl.get(0).floatValue(), hsl.get(1).floatValue(),
                                hsl.get(2).floatValue(), hsl.get(3).floatValue()));
                    } catch (IllegalArgumentException e) {
                        QALogUtils.e("fail to convert hsla value to rgb color: " + e.getMessage());
                    }
                }
                return new ParseResult<>(false, 0);
            }
        };

        /**
         * Truncates rather than rounds: 0.5 * 255 = 127.5 becomes 127.
         */
        private static int parseAlpha(float _alpha) {
            return (int) (_alpha * 255);
        }

        /**
         * Convert the color string to a ColorInt.
         *
         * @param rawColor the color string.
         * @return util result.
         */
        @NonNull
        public abstract ParseResult<Boolean, Integer> handle(String rawColor);
    }

    static {
        // Keyword table read by NAMED_COLOR_HANDLER and isValidColor; each entry is a full ARGB
        // int with alpha 0xff, except "transparent", whose alpha of 0 makes getOpacityFromColor
        // report it as -2.
        COLOR_COLLECTION_MAP.put("aliceblue", 0xfff0f8ff);

        COLOR_COLLECTION_MAP.put("antiquewhite", 0xfffaebd7);

        COLOR_COLLECTION_MAP.put("aqua", 0xff00ffff);

        COLOR_COLLECTION_MAP.put("aquamarine", 0xff7fffd4);

        COLOR_COLLECTION_MAP.put("azure", 0xfff0ffff);

        COLOR_COLLECTION_MAP.put("beige", 0xfff5f5dc);

        COLOR_COLLECTION_MAP.put("bisque", 0xffffe4c4);

        COLOR_COLLECTION_MAP.put("black", 0xff000000);

        COLOR_COLLECTION_MAP.put("blanchedalmond", 0xffffebcd);

        COLOR_COLLECTION_MAP.put("blue", 0xff0000ff);

        COLOR_COLLECTION_MAP.put("blueviolet", 0xff8a2be2);

        COLOR_COLLECTION_MAP.put("brown", 0xffa52a2a);

        COLOR_COLLECTION_MAP.put("burlywood", 0xffdeb887);

        COLOR_COLLECTION_MAP.put("cadetblue", 0xff5f9ea0);

        COLOR_COLLECTION_MAP.put("chartreuse", 0xff7fff00);

        COLOR_COLLECTION_MAP.put("chocolate", 0xffd2691e);

        COLOR_COLLECTION_MAP.put("coral", 0xffff7f50);

        COLOR_COLLECTION_MAP.put("cornflowerblue", 0xff6495ed);

        COLOR_COLLECTION_MAP.put("cornsilk", 0xfffff8dc);

        COLOR_COLLECTION_MAP.put("crimson", 0xffdc143c);

        COLOR_COLLECTION_MAP.put("cyan", 0xff00ffff);

        COLOR_COLLECTION_MAP.put("darkblue", 0xff00008b);

        COLOR_COLLECTION_MAP.put("darkcyan", 0xff008b8b);

        COLOR_COLLECTION_MAP.put("darkgoldenrod", 0xffb8860b);

        COLOR_COLLECTION_MAP.put("darkgray", 0xffa9a9a9);

        COLOR_COLLECTION_MAP.put("darkgreen", 0xff006400);

        COLOR_COLLECTION_MAP.put("darkkhaki", 0xffbdb76b);

        COLOR_COLLECTION_MAP.put("darkmagenta", 0xff8b008b);

        COLOR_COLLECTION_MAP.put("darkolivegreen", 0xff556b2f);

        COLOR_COLLECTION_MAP.put("darkorange", 0xffff8c00);

        COLOR_COLLECTION_MAP.put("darkorchid", 0xff9932cc);

        COLOR_COLLECTION_MAP.put("darkred", 0xff8b0000);

        COLOR_COLLECTION_MAP.put("darksalmon", 0xffe9967a);

        COLOR_COLLECTION_MAP.put("darkseagreen", 0xff8fbc8f);

        COLOR_COLLECTION_MAP.put("darkslateblue", 0xff483d8b);

        COLOR_COLLECTION_MAP.put("darkslategray", 0xff2f4f4f);

        COLOR_COLLECTION_MAP.put("darkslategrey", 0xff2f4f4f);

        COLOR_COLLECTION_MAP.put("darkturquoise", 0xff00ced1);

        COLOR_COLLECTION_MAP.put("darkviolet", 0xff9400d3);

        COLOR_COLLECTION_MAP.put("deeppink", 0xffff1493);

        COLOR_COLLECTION_MAP.put("deepskyblue", 0xff00bfff);

        COLOR_COLLECTION_MAP.put("dimgray", 0xff696969);

        COLOR_COLLECTION_MAP.put("dimgrey", 0xff696969);

        COLOR_COLLECTION_MAP.put("dodgerblue", 0xff1e90ff);

        COLOR_COLLECTION_MAP.put("firebrick", 0xffb22222);

        COLOR_COLLECTION_MAP.put("floralwhite", 0xfffffaf0);

        COLOR_COLLECTION_MAP.put("forestgreen", 0xff228b22);

        COLOR_COLLECTION_MAP.put("fuchsia", 0xffff00ff);

        COLOR_COLLECTION_MAP.put("gainsboro", 0xffdcdcdc);

        COLOR_COLLECTION_MAP.put("ghostwhite", 0xfff8f8ff);

        COLOR_COLLECTION_MAP.put("gold", 0xffffd700);

        COLOR_COLLECTION_MAP.put("goldenrod", 0xffdaa520);

        COLOR_COLLECTION_MAP.put("gray", 0xff808080);

        COLOR_COLLECTION_MAP.put("grey", 0xff808080);

        COLOR_COLLECTION_MAP.put("green", 0xff008000);

        COLOR_COLLECTION_MAP.put("greenyellow", 0xffadff2f);

        COLOR_COLLECTION_MAP.put("honeydew", 0xfff0fff0);

        COLOR_COLLECTION_MAP.put("hotpink", 0xffff69b4);

        COLOR_COLLECTION_MAP.put("indianred", 0xffcd5c5c);

        COLOR_COLLECTION_MAP.put("indigo", 0xff4b0082);

        COLOR_COLLECTION_MAP.put("ivory", 0xfffffff0);

        COLOR_COLLECTION_MAP.put("khaki", 0xfff0e68c);

        COLOR_COLLECTION_MAP.put("lavender", 0xffe6e6fa);

        COLOR_COLLECTION_MAP.put("lavenderblush", 0xfffff0f5);

        COLOR_COLLECTION_MAP.put("lawngreen", 0xff7cfc00);

        COLOR_COLLECTION_MAP.put("lemonchiffon", 0xfffffacd);

        COLOR_COLLECTION_MAP.put("lightblue", 0xffadd8e6);

        COLOR_COLLECTION_MAP.put("lightcoral", 0xfff08080);

        COLOR_COLLECTION_MAP.put("lightcyan", 0xffe0ffff);

        COLOR_COLLECTION_MAP.put("lightgoldenrodyellow", 0xfffafad2);

        COLOR_COLLECTION_MAP.put("lightgray", 0xffd3d3d3);

        COLOR_COLLECTION_MAP.put("lightgrey", 0xffd3d3d3);

        COLOR_COLLECTION_MAP.put("lightgreen", 0xff90ee90);

        COLOR_COLLECTION_MAP.put("lightpink", 0xffffb6c1);

        COLOR_COLLECTION_MAP.put("lightsalmon", 0xffffa07a);

        COLOR_COLLECTION_MAP.put("lightseagreen", 0xff20b2aa);

        COLOR_COLLECTION_MAP.put("lightskyblue", 0xff87cefa);

        COLOR_COLLECTION_MAP.put("lightslategray", 0xff778899);

        COLOR_COLLECTION_MAP.put("lightslategrey", 0xff778899);

        COLOR_COLLECTION_MAP.put("lightsteelblue", 0xffb0c4de);

        COLOR_COLLECTION_MAP.put("lightyellow", 0xffffffe0);

        COLOR_COLLECTION_MAP.put("lime", 0xff00ff00);

        COLOR_COLLECTION_MAP.put("limegreen", 0xff32cd32);

        COLOR_COLLECTION_MAP.put("linen", 0xfffaf0e6);

        COLOR_COLLECTION_MAP.put("magenta", 0xffff00ff);

        COLOR_COLLECTION_MAP.put("maroon", 0xff800000);

        COLOR_COLLECTION_MAP.put("mediumaquamarine", 0xff66cdaa);

        COLOR_COLLECTION_MAP.put("mediumblue", 0xff0000cd);

        COLOR_COLLECTION_MAP.put("mediumorchid", 0xffba55d3);

        COLOR_COLLECTION_MAP.put("mediumpurple", 0xff9370db);

        COLOR_COLLECTION_MAP.put("mediumseagreen", 0xff3cb371);

        COLOR_COLLECTION_MAP.put("mediumslateblue", 0xff7b68ee);

        COLOR_COLLECTION_MAP.put("mediumspringgreen", 0xff00fa9a);

        COLOR_COLLECTION_MAP.put("mediumturquoise", 0xff48d1cc);

        COLOR_COLLECTION_MAP.put("mediumvioletred", 0xffc71585);

        COLOR_COLLECTION_MAP.put("midnightblue", 0xff191970);

        COLOR_COLLECTION_MAP.put("mintcream", 0xfff5fffa);

        COLOR_COLLECTION_MAP.put("mistyrose", 0xffffe4e1);

        COLOR_COLLECTION_MAP.put("moccasin", 0xffffe4b5);

        COLOR_COLLECTION_MAP.put("navajowhite", 0xffffdead);

        COLOR_COLLECTION_MAP.put("navy", 0xff000080);

        COLOR_COLLECTION_MAP.put("oldlace", 0xfffdf5e6);

        COLOR_COLLECTION_MAP.put("olive", 0xff808000);

        COLOR_COLLECTION_MAP.put("olivedrab", 0xff6b8e23);

        COLOR_COLLECTION_MAP.put("orange", 0xffffa500);

        COLOR_COLLECTION_MAP.put("orangered", 0xffff4500);

        COLOR_COLLECTION_MAP.put("orchid", 0xffda70d6);

        COLOR_COLLECTION_MAP.put("palegoldenrod", 0xffeee8aa);

        COLOR_COLLECTION_MAP.put("palegreen", 0xff98fb98);

        COLOR_COLLECTION_MAP.put("paleturquoise", 0xffafeeee);

        COLOR_COLLECTION_MAP.put("palevioletred", 0xffdb7093);

        COLOR_COLLECTION_MAP.put("papayawhip", 0xffffefd5);

        COLOR_COLLECTION_MAP.put("peachpuff", 0xffffdab9);

        COLOR_COLLECTION_MAP.put("peru", 0xffcd853f);

        COLOR_COLLECTION_MAP.put("pink", 0xffffc0cb);

        COLOR_COLLECTION_MAP.put("plum", 0xffdda0dd);

        COLOR_COLLECTION_MAP.put("powderblue", 0xffb0e0e6);

        COLOR_COLLECTION_MAP.put("purple", 0xff800080);

        COLOR_COLLECTION_MAP.put("rebeccapurple", 0xff663399);

        COLOR_COLLECTION_MAP.put("red", 0xffff0000);

        COLOR_COLLECTION_MAP.put("rosybrown", 0xffbc8f8f);

        COLOR_COLLECTION_MAP.put("royalblue", 0xff4169e1);

        COLOR_COLLECTION_MAP.put("saddlebrown", 0xff8b4513);

        COLOR_COLLECTION_MAP.put("salmon", 0xfffa8072);

        COLOR_COLLECTION_MAP.put("sandybrown", 0xfff4a460);

        COLOR_COLLECTION_MAP.put("seagreen", 0xff2e8b57);

        COLOR_COLLECTION_MAP.put("seashell", 0xfffff5ee);

        COLOR_COLLECTION_MAP.put("sienna", 0xffa0522d);

        COLOR_COLLECTION_MAP.put("silver", 0xffc0c0c0);

        COLOR_COLLECTION_MAP.put("skyblue", 0xff87ceeb);

        COLOR_COLLECTION_MAP.put("slateblue", 0xff6a5acd);

        COLOR_COLLECTION_MAP.put("slategray", 0xff708090);

        COLOR_COLLECTION_MAP.put("slategrey", 0xff708090);

        COLOR_COLLECTION_MAP.put("snow", 0xfffffafa);

        COLOR_COLLECTION_MAP.put("springgreen", 0xff00ff7f);

        COLOR_COLLECTION_MAP.put("steelblue", 0xff4682b4);

        COLOR_COLLECTION_MAP.put("tan", 0xffd2b48c);

        COLOR_COLLECTION_MAP.put("teal", 0xff008080);

        COLOR_COLLECTION_MAP.put("thistle", 0xffd8bfd8);

        COLOR_COLLECTION_MAP.put("tomato", 0xffff6347);

        COLOR_COLLECTION_MAP.put("turquoise", 0xff40e0d0);

        COLOR_COLLECTION_MAP.put("violet", 0xffee82ee);

        COLOR_COLLECTION_MAP.put("wheat", 0xfff5deb3);

        COLOR_COLLECTION_MAP.put("white", 0xffffffff);

        COLOR_COLLECTION_MAP.put("whitesmoke", 0xfff5f5f5);

        COLOR_COLLECTION_MAP.put("yellow", 0xffffff00);

        COLOR_COLLECTION_MAP.put("yellowgreen", 0xff9acd32);

        COLOR_COLLECTION_MAP.put("transparent", 0x00000000);

    }
}
