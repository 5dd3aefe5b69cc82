/*
 * Turns color text into Android ARGB ints and into hex text in Android's #AARRGGBB order.
 * parseColor sends rgb strings through parseRgbColor and parseColorArray, which pack the
 * components by hand, expands three-digit hex, and hands the rest to Color.parseColor, returning
 * the caller's default on failure. toHexColor tries hex, rgb(), rgba() and then Color's int
 * constants by name, and parseColorOrDefault passes its result to safeParseColor. Helpers reorder
 * or rewrite hex strings whose alpha byte sits at the end.
 */
package com.huawei.ascf.common.utils;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.ascf.common.trace.AscfTrace;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorUtil {
    private static final Pattern hex3Pattern = Pattern.compile("^#[A-Fa-f0-9]{3}$");
    private static final Pattern hex6Pattern = Pattern.compile("^#[A-Fa-f0-9]{6}$");
    private static final Pattern hex8Pattern = Pattern.compile("^#[A-Fa-f0-9]{8}$");
    private static final Pattern hexPattern = Pattern.compile("^#[A-Fa-f0-9]+$");
    /**
     * Case-sensitive on the prefix and integer-only for red, green and blue, so "RGB(1,2,3)" and
     * "rgb(1.5,2,3)" do not match.
     */
    private static final Pattern rgbPattern = Pattern.compile("^rgb\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*\\)$");
    private static final Pattern rgbaPattern =
        Pattern.compile("^rgba\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*((\\d+)|(\\d+\\.\\d+))\\s*\\)$");

    private ColorUtil() {
    }

    /**
     * Components are truncated by intValue and clamped to 0..255; alpha is clamped to 0..1 and
     * truncated after scaling, so ["255", "0", "0", "0.5"] gives 0x7FFF0000, while three values
     * give full alpha, 0xFFFF0000. A wrong length, an unparsed entry or any exception yields
     * defaultValue.
     */
    public static int parseColorArray(@Nullable String[] rgba, int defaultValue) {
        if (rgba == null || rgba.length < 3 || rgba.length > 4) {
            return defaultValue;
        }
        try {
            Number r = NumberUtil.parseNumber(rgba[0]);
            Number g = NumberUtil.parseNumber(rgba[1]);
            Number b = NumberUtil.parseNumber(rgba[2]);

            if (r == null || g == null || b == null) {
                return defaultValue;
            }
            int a = 255;
            if (rgba.length == 4) {
                Number number = NumberUtil.parseNumber(rgba[3].trim());
                if (number == null) {
                    return defaultValue;
                }
                double alpha = Math.max(0, Math.min(number.doubleValue(), 1.0));
                a = (int) (alpha * 255);
            }
            return (a << 24) | (clampColorComponent(r.intValue()) << 16)
                | (clampColorComponent(g.intValue()) << 8) | clampColorComponent(b.intValue());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * rgb must be non-null since whitespace is stripped before any check; text between the first
     * '(' and ')' is split on commas, so "rgba( 0, 128, 255, 1 )" gives four entries.
     */
    public static int parseRgbColor(String rgb, int defaultValue) {
        rgb = rgb.replaceAll("\\s", "").toLowerCase();

        if (!isRgbString(rgb)) {
            return defaultValue;
        }
        String[] rgbValues = rgb.substring(rgb.indexOf("(") + 1, rgb.indexOf(")")).split(",");
        return parseColorArray(rgbValues, defaultValue);
    }

    /**
     * The rgb test is case-sensitive, so "RGB(...)" reaches Color.parseColor, fails and returns
     * defaultValue. Three-digit hex is expanded because Android's Color.parseColor takes only six
     * or eight digits (eight read as #AARRGGBB) or a color name.
     */
    public static int parseColor(String color, int defaultValue) {
        if (TextUtils.isEmpty(color)) {
            return defaultValue;
        }
        if (color.startsWith("rgb")) {
            return parseRgbColor(color, defaultValue);
        }
        if (color.charAt(0) == '#' && color.length() == 4) {
            return parseShortHexColor(color);
        }
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static String expandShortHex(String shortHex) {
        StringBuilder result = new StringBuilder("#");
        for (int i = 1; i < shortHex.length(); i++) {
            char c = shortHex.charAt(i);
            result.append(c).append(c);
        }
        return result.toString();
    }

    public static Boolean isFourDigitHex(String hex) {
        return hex != null && hex.length() == 5 && hex.startsWith("#");
    }

    public static boolean isHexColor(String colorString) {
        // {3,6} admits any count from 3 to 6, so four- and five-digit strings also pass.
        return colorString != null && colorString.matches("^#[A-Fa-f0-9]{3,6}$");
    }

    public static boolean isEightDigitHex(String hex) {
        return hex != null && hex.length() == 9 && hex.startsWith("#");
    }

    public static Boolean isRgbString(String rgb) {
        return rgb != null && rgb.startsWith("rgb") && rgb.contains("(") && rgb.contains(")");
    }

    public static int parseColorOrZero(String colorString) {
        return parseColor(colorString, 0);
    }

    /**
     * The groups are digit runs, so parseInt fails only on a run too long for an int, which
     * toHexColor catches; "rgb(300,0,10)" clamps to "#FF000A".
     */
    private static String rgbToHexString(String rgb) {
        // 首先解析 RGB 字符串并匹配提取出红、绿、蓝的分量
        Matcher rgbMatcher = rgbPattern.matcher(rgb);
        if (!rgbMatcher.find()) {
            return null;
        }

        // 从匹配结果中提取 RGB 分量
        int r = Integer.parseInt(Objects.requireNonNull(rgbMatcher.group(1)));
        int g = Integer.parseInt(Objects.requireNonNull(rgbMatcher.group(2)));
        int b = Integer.parseInt(Objects.requireNonNull(rgbMatcher.group(3)));

        // 确保 RGB 分量在 0 ~ 255 范围内
        r = clampColorComponent(r);
        g = clampColorComponent(g);
        b = clampColorComponent(b);

        // 将 RGB 分量转换为 16 进制字符串（#RRGGBB）
        return String.format("#%02X%02X%02X", r, g, b);
    }

    /**
     * Moves the last byte to the front, turning #RRGGBBAA into Android's #AARRGGBB, e.g.
     * "#ff000080" gives "#80ff0000".
     */
    @Nullable
    public static String argbToRgba(String colorString) {
        if (!hex8Pattern.matcher(colorString).matches()) {
            return null;
        }
        return "#" + colorString.substring(7, 9) + colorString.substring(1, 3) + colorString.substring(3, 5)
            + colorString.substring(5, 7);
    }

    /**
     * Alpha is scaled and truncated before clamping, so "rgba(255,0,0,0.5)" gives "#7FFF0000" and
     * an alpha of 2 gives FF.
     */
    private static String rgbaToHex(String rgba) {
        // 首先解析 RGBA 字符串并匹配提取出红、绿、蓝、透明度的分量
        Matcher rgbaMatcher = rgbaPattern.matcher(rgba);
        if (!rgbaMatcher.find()) {
            return null;
        }

        // 从匹配结果中提取 RGBA 分量
        int r = Integer.parseInt(Objects.requireNonNull(rgbaMatcher.group(1)));
        int g = Integer.parseInt(Objects.requireNonNull(rgbaMatcher.group(2)));
        int b = Integer.parseInt(Objects.requireNonNull(rgbaMatcher.group(3)));
        float alpha = Float.parseFloat(Objects.requireNonNull(rgbaMatcher.group(4)));

        // 确保 RGB 分量在 0 ~ 255 范围内
        r = clampColorComponent(r);
        g = clampColorComponent(g);
        b = clampColorComponent(b);

        // 将透明度转换为 0 ~ 255 范围
        int alphaValue = clampColorComponent((int)(alpha * 255));

        // 将 RGBA 分量转换为 16 进制字符串（#AARRGGBB）
        return String.format("#%02X%02X%02X%02X", alphaValue, r, g, b);
    }

    /**
     * Reads digits 1 to 3 without checking them; "#f0a" becomes "#ff00aa", which Color.parseColor
     * reads as opaque.
     */
    public static int parseShortHexColor(String colorString) {
        char redDigit = colorString.charAt(1);
        char greenDigit = colorString.charAt(2);
        char blueDigit = colorString.charAt(3);

        String fullHexColor = "#" + redDigit + redDigit + greenDigit + greenDigit + blueDigit + blueDigit;

        return Color.parseColor(fullHexColor);
    }

    @Nullable
    public static String toHexColor(String colorString) {
        if (TextUtils.isEmpty(colorString)) {
            return null;
        }
        // 匹配颜色值为3位或6位的16进制且颜色以#开头
        if (hex3Pattern.matcher(colorString).matches() || hex6Pattern.matcher(colorString).matches()) {
            return colorString;
        }
        // 匹配8位16进制颜色，将末尾的透明度移到开头
        if (hex8Pattern.matcher(colorString).matches()) {
            return argbToRgba(colorString);
        }
        // 尝试将rgb格式有效的颜色值转为16进制
        if (rgbPattern.matcher(colorString).matches()) {
            try {
                String hexColor = rgbToHexString(colorString);
                if (hexColor != null) {
                    return hexColor;
                }
            } catch (Exception e) {
                AscfTrace.e("ColorUtil", "rgb is invalid Error converting rgb to hex: " + e.getMessage());
            }
        }
        // 尝试转换 rgba 字符串为 hex
        if (rgbaPattern.matcher(colorString).matches()) {
            try {
                String rgbaColor = rgbaToHex(colorString);
                if (rgbaColor != null) {
                    return rgbaColor;
                }
            } catch (Exception e) {
                AscfTrace.e("ColorUtil", "rgba is invalid Error converting rgba to hex: " + e.getMessage());
            }
        }
        // 尝试将英文颜色名转为16进制
        try {
            // getFields returns public fields and only int ones are kept, so "red" matches
            // Color.RED ignoring case and prints as "#FFFF0000".
            Field[] fields = Color.class.getFields();
            for (Field field : fields) {
                if ((field.getModifiers() & (Modifier.PUBLIC | Modifier.STATIC)) != 0 && field.getType() == int.class) {
                    if (field.getName().equalsIgnoreCase(colorString)) {
                        try {
                            return String.format("#%08X", field.getInt(null));
                        } catch (IllegalAccessException e) {
                            AscfTrace.e("ColorUtil", colorString + " not found: " + e.getMessage());
                        }
                    }
                }
            }
        } catch (Exception e) {
            AscfTrace.e("ColorUtil", "Error accessing color fields: " + e.getMessage());
        }
        return null;
    }

    /**
     * Reads alpha from the last pair; "#ff000080" gives 128/255, printed as "rgba(255, 0, 0,
     * 0.5)". Locale.ENGLISH keeps '.' as the decimal point.
     */
    public static String argbToRgbaString(String argbColor) {
        if (argbColor == null || !argbColor.startsWith("#") || argbColor.length() != 9) {
            throw new IllegalArgumentException("Invalid color string format. Expected format: #AARRGGBB");
        }
        String hexStr = argbColor.substring(7, 9);
        String redHex = argbColor.substring(1, 3);
        String greenHex = argbColor.substring(3, 5);
        String blueHex = argbColor.substring(5, 7);
        int alphaValue = Integer.parseInt(hexStr, 16);
        int redValue = Integer.parseInt(redHex, 16);
        int greenValue = Integer.parseInt(greenHex, 16);
        int blueValue = Integer.parseInt(blueHex, 16);

        return String.format(Locale.ENGLISH, "rgba(%d, %d, %d, %.1f)", redValue, greenValue, blueValue, alphaValue / 255.0);
    }

    /**
     * Returns 0 (transparent black) when parsing fails. Four- and five-character hex strings are
     * expanded and retried; an invalid digit there also gives 0.
     */
    public static int safeParseColor(String colorString) {
        try {
            return Color.parseColor(colorString);
        } catch (Exception e) {
            if (colorString.startsWith("#")) {
                try {
                    if (colorString.length() == 4) {
                        return Color.parseColor(expandShortHex(colorString));
                    }
                    // Five characters expand to eight, read as #AARRGGBB, so "#8f00" becomes
                    // "#88ff0000".
                    if (colorString.length() == 5) {
                        return Color.parseColor(expandShortHex(colorString));
                    }
                } catch (Exception retryException) {
                    AscfTrace.e("ColorUtil", "colorHexNameToInt retry fail" + retryException.getMessage());
                }
            }
            AscfTrace.e("ColorUtil", "colorHexNameToInt fail" + e.getMessage());
        }
        return 0;
    }

    /**
     * -5 gives 0 and 300 gives 255.
     */
    private static int clampColorComponent(int component) {
        if (component < 0) {
            return 0;
        }
        return Math.min(component, 255);
    }

    /**
     * fallbackColor is used only when toHexColor finds no hex form; a later parse failure gives 0.
     * "rgba(255,0,0,0.5)" yields 0x7FFF0000.
     */
    public static int parseColorOrDefault(String colorString, int fallbackColor) {
        // 尝试转换颜色字符串为16进制格式
        String hexColorString = toHexColor(colorString);
        if (TextUtils.isEmpty(hexColorString)) {
            return fallbackColor;
        }
        return safeParseColor(hexColorString);
    }
}
