/*
 * Parses style values into numbers, colors and booleans, and returns the caller's default whenever
 * the input is null, empty or cannot be parsed. Dimensions may carry a trailing "px", which is
 * removed before the number goes to Utils.toPixel. Colors are accepted either as a nine-character
 * "#RRGGBBAA" hex string or as an rgb(...) or rgba(...) call. parseColor hands each channel to
 * parseRgbComponent, which signals a bad channel with -1, and hands the optional fourth value to
 * parseAlpha, which falls back to fully opaque. No state is kept between calls.
 */
package com.huawei.ascf.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.ascf.common.trace.AscfTrace;

/**
 * StyleUtil
 */
public class StyleUtil {
    /**
     * get float data
     *
     * @param context    context
     * @param dimension  float string
     * @param defaultVal default value
     * @return number of dimension,if error return the default value
     */
    public static float parseDimension(Context context, String dimension, final float defaultVal) {
        if (TextUtils.isEmpty(dimension)) {
            return defaultVal;
        }
        // The length check keeps a bare "px" from being stripped, so "12px" becomes "12", while
        // "px" alone stays as it is and later fails to parse, which gives defaultVal.
        if (dimension.length() > 2 && dimension.endsWith("px")) {
            dimension = dimension.substring(0, dimension.length() - 2);
        }
        if (TextUtils.isEmpty(dimension)) {
            return defaultVal;
        }
        float value;
        try {
            // Float.valueOf accepts text such as "1.5" or "-3", and the number is then passed with
            // the context to Utils.toPixel; only a NumberFormatException from parsing is caught,
            // logged and replaced by defaultVal.
            value = Utils.toPixel(context, Float.valueOf(dimension));
        } catch (NumberFormatException e) {
            value = defaultVal;
            AscfTrace.e("StyleUtils", "number format error: " + e.getMessage());
        }
        return value;
    }

    /**
     * get float data from object
     *
     * @param data     float object
     * @param defValue default value
     * @return number if data is number object,default value otherwise.
     */
    public static float parseFloat(Object data, float defValue) {
        if (data == null) {
            return defValue;
        }
        // toString is used, so a Float 2.5 turns into "2.5" and parses, and so does any object
        // whose text form is numeric.
        String dataStr = data.toString();
        if (TextUtils.isEmpty(dataStr)) {
            return defValue;
        }
        String floatStr = dataStr.trim();
        if (TextUtils.isEmpty(floatStr)) {
            return defValue;
        }
        try {
            // For example, " 3.5 " parses to 3.5f after the trim, while "abc" throws, which is
            // logged before defValue is returned.
            return Float.parseFloat(floatStr);
        } catch (NumberFormatException e) {
            AscfTrace.e("StyleUtils", "parse float data error" + e.getMessage());
            return defValue;
        }
    }

    /**
     * parseColor
     *
     * @param colorText    colorText
     * @param defaultColor defaultColor
     * @return int int
     */
    public static int parseColor(Object colorText, int defaultColor) {
        if (colorText == null) {
            return defaultColor;
        }
        // Trimming lets padded input such as " #FF000080 " still match the fixed-length hex check
        // below.
        String colorStr = colorText.toString().trim();
        if (TextUtils.isEmpty(colorStr)) {
            return defaultColor;
        }
        int len = colorStr.length();
        // Only the nine-character form with alpha last is handled here; "#FF000080" gives r=255,
        // g=0, b=0, a=128, while "#RGB" or "#RRGGBB" skip this branch and, lacking an rgb prefix,
        // return the default.
        if (len == 9 && colorStr.startsWith("#")) {
            char[] chars = colorStr.toCharArray();
            int r;
            int g;
            int b;
            int a;
            try {
                // The "0x" prefix makes Integer.decode read the two characters as hex; a non-hex
                // character such as 'G' throws and the default is returned.
                r = Integer.decode("0x" + chars[1] + chars[2]);
                g = Integer.decode("0x" + chars[3] + chars[4]);
                b = Integer.decode("0x" + chars[5] + chars[6]);
                a = Integer.decode("0x" + chars[7] + chars[8]);
            } catch (NumberFormatException e) {
                return defaultColor;
            }
            // Color.argb takes alpha first, so the trailing AA pair from the string is moved to
            // the front here.
            return Color.argb(a, r, g, b);
        }
        // 判断是否为rgb或rgba格式
        if (!colorStr.startsWith("rgb(") && !colorStr.startsWith("rgba(")) {
            // Anything that is neither the hex form nor prefixed by "rgb(" or "rgba(", such as a
            // color name like "red", ends here.
            return defaultColor;
        }

        // "rgb(" is tested first; a string starting with "rgba(" fails that test because its fifth
        // character is 'a', so it skips five characters.
        int startIdx = colorStr.startsWith("rgb(") ? 4 : 5; // 跳过 "rgb(" 或 "rgba("
        // This rejects strings with nothing between the prefix and the last character, such as
        // "rgb()", where startIdx 4 equals length 5 minus one.
        if (startIdx >= colorStr.length() - 1) {
            return defaultColor;
        }

        // The last character is removed without being checked, so "rgb(1,2,3)" leaves "1,2,3".
        String content = colorStr.substring(startIdx, colorStr.length() - 1); // 去掉最后的 ")"
        // With a limit of 4, "rgba(1,2,3,0.5,9)" puts "0.5,9" in the fourth part, which then fails
        // float parsing and yields alpha 255.
        String[] parts = content.split(",", 4); // 最多分割成4部分

        // 必须至少要有3个值（r, g, b）
        if (parts.length < 3) {
            // Input such as "rgb(1,2)" has only two parts and falls back to the default.
            return defaultColor;
        }

        // Each channel must be a plain integer from 0 to 255, so "50%" or "1.5" gives -1 and leads
        // to the default color.
        int r = parseRgbComponent(parts[0].trim());
        int g = parseRgbComponent(parts[1].trim());
        int b = parseRgbComponent(parts[2].trim());

        // 检查 r, g, b 是否都有效
        if (r == -1 || g == -1 || b == -1) {
            return defaultColor;
        }

        // 处理 alpha（可选值）
        int a = parseAlpha(parts, 3);

        // For example, "rgba(255, 0, 0, 0.5)" gives a=127, because 0.5 times 255 is 127.5 and the
        // cast truncates it. The rgb( prefix with a fourth value also gets that alpha.
        return Color.argb(a, r, g, b);
    }

    /**
     * Reads parts[index] as alpha, either as a 0 to 1 fraction or as a percentage, and returns 255
     * when the part is missing, blank or unparsable.
     */
    private static int parseAlpha(String[] parts, int index) {
        if (index >= parts.length) {
            return 255; // 默认不透明
        }

        String alphaStr = parts[index].trim();
        if (alphaStr.isEmpty()) {
            return 255;
        }

        try {
            float floatAlpha;
            if (alphaStr.endsWith("%")) {
                // 处理百分比形式
                String numPart = alphaStr.substring(0, alphaStr.length() - 1);
                // For example, "50%" becomes 0.5f here and then 127 after scaling.
                floatAlpha = Float.parseFloat(numPart) / 100.0f;
            } else {
                // 处理数字形式
                floatAlpha = Float.parseFloat(alphaStr);
            }

            // 转换为 0-255 范围
            int a = Math.min((int)(floatAlpha * 255), 255);
            // Math.min caps values above 1.0 at 255, so "2" yields 255 instead of 510.
            return a;
        } catch (NumberFormatException e) {
            return 255; // 解析失败时使用默认不透明度
        }
    }

    /**
     * 解析RGB分量，仅支持0-255的整数
     */
    private static int parseRgbComponent(String component) {
        // A null or blank channel is marked invalid with -1, which parseColor treats as a failure.
        if (component == null || component.trim().isEmpty()) {
            return -1;
        }

        String value = component.trim();
        try {
            // 直接解析为整数
            int intValue = Integer.parseInt(value);
            // Values such as "256" or "-1" parse but fall outside the range, so they drop through
            // to -1.
            if (intValue >= 0 && intValue <= 255) {
                return intValue;
            }
        } catch (NumberFormatException e) {
            // 非整数视为无效
        }

        return -1; // 无法解析或超出范围
    }

    /**
     * parseBoolean
     *
     * @param data data
     * @param defaultVal defaultVal
     * @return Boolean
     */
    public static Boolean parseBoolean(@Nullable Object data, @Nullable Boolean defaultVal) {
        if (data == null) {
            return defaultVal;
        }
        // Only the exact lowercase texts match, as from a Boolean or a String; "TRUE", "1" or
        // "yes" get defaultVal, which may itself be null.
        if ("false".equals(data.toString())) {
            return false;
        }
        if ("true".equals(data.toString())) {
            return true;
        }
        return defaultVal;
    }
}
