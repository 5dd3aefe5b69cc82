package com.huawei.ascf.common.utils;

import com.huawei.ascf.common.constant.Colors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Normalizes hex, rgb/rgba and alias colors. Input is lowercased first, so hex results are
 * lowercase, while rgbToHexString emits uppercase digits.
 */
public class ColorResolveUtils {
    private static final Pattern hex6Pattern = Pattern.compile("^#[0-9a-fA-F]{6}$");
    private static final Pattern hex8Pattern = Pattern.compile("^#[0-9a-fA-F]{8}$");
    private static final Pattern hex3Pattern = Pattern.compile("^#[0-9a-fA-F]{3}$");
    private static final Pattern hex4Pattern = Pattern.compile("^#[0-9a-fA-F]{4}$");
    /**
     * Only the prefix is checked here. Component count and ranges are checked later by
     * parseColorComponents and formatRgbValues.
     */
    private static final Pattern rgbPattern = Pattern.compile("^(rgb|rgba)\\s*\\(.+\\)\\s*");
    private static final ColorResolveHandler handler = new ColorResolveHandler();

    public static String resolveColor(String str) {
        if (str == null || str.isEmpty()) {
            return null;
        }
        // Locale.ROOT keeps lowercasing independent of the device locale.
        String lowerCase = str.toLowerCase(Locale.ROOT);
        // 按注册顺序依次尝试各处理器，返回第一个非空结果
        for (String str2 : handler.handlers) {
            String result;
            switch (str2) {
                case "handleColorAlias":
                    result = handler.handleColorAlias(lowerCase);
                    break;
                case "handleEightDigitHexColorRGB":
                    result = handler.handleEightDigitHexColorRGB(lowerCase);
                    break;
                case "handleRgbOrRgbaColor":
                    result = handler.handleRgbOrRgbaColor(lowerCase);
                    break;
                case "handleFourDigitHexColorRGBA":
                    result = handler.handleFourDigitHexColorRGBA(lowerCase);
                    break;
                case "handleHexColorRGB":
                    result = handler.handleHexColorRGB(lowerCase);
                    break;
                case "handleThreeDigitHexColorRGB":
                    result = handler.handleThreeDigitHexColorRGB(lowerCase);
                    break;
                // A name in handlers without a case here is skipped rather than failing.
                default:
                    result = null;
                    break;
            }
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public static String toHexColor(String color) {
        if (color == null || color.isEmpty()) {
            return null;
        }
        String resolvedColor = resolveColor(color);
        if (resolvedColor == null || resolvedColor.isEmpty()) {
            return null;
        }
        // Any result starting with '#' is returned unchanged, including eight-digit forms.
        // Otherwise it is a normalized rgb string, e.g. "rgb(255.0, 0.0, 0.0)" becomes "#FF0000".
        if (resolvedColor.charAt(0) == '#') {
            return resolvedColor;
        }
        return handler.rgbToHexString(resolvedColor);
    }

    public static String toRgbColor(String color) {
        if (color == null || color.isEmpty()) {
            return null;
        }
        String resolvedColor = resolveColor(color);
        if (resolvedColor == null || resolvedColor.isEmpty()) {
            return null;
        }
        // Hex results are converted; an already normalized rgb string is returned as is.
        if (resolvedColor.charAt(0) == '#') {
            return handler.toRgbOrRgba(resolvedColor);
        }
        return resolvedColor;
    }

    private static class ColorResolveHandler {
        private final List<String> handlers;

        /**
         * Doubles each digit after '#': "#abc" becomes "#aabbcc", "#abcd" becomes "#aabbccdd".
         */
        private String expandShortHex(String str) {
            StringBuilder sb = new StringBuilder("#");
            for (int i = 1; i < str.length(); i++) {
                sb.append(str.charAt(i));
                sb.append(str.charAt(i));
            }
            return sb.toString();
        }

        /**
         * str is the prefix up to and including '('. Percentages scale to 255 for the first three
         * components and to 1 for alpha, so "50%" gives 127.5 or 0.5. A value outside 0..255
         * (alpha 0..1) yields null; a non-numeric one makes Float.parseFloat throw
         * NumberFormatException.
         */
        private String formatRgbValues(String str, List<String> list) {
            StringBuilder sb = new StringBuilder(str.replaceAll(" ", ""));
            for (int i = 0; i < list.size(); i++) {
                String str2 = list.get(i);
                float parseFloat = str2.endsWith("%")
                    ? ((i == 3 ? 1 : 255) * Float.parseFloat(str2.substring(0, str2.length() - 1))) / 100.0f
                    : Float.parseFloat(str2);
                if (((i < 3 && parseFloat > 255.0f) || parseFloat < 0.0f) || ((i == 3 && parseFloat > 1.0f) || parseFloat < 0.0f)) {
                    return null;
                }
                // Values are appended as floats, e.g. "rgb(255.0, 127.5, 0.0)".
                sb.append(parseFloat);
                sb.append(i != list.size() - 1 ? ", " : ")");
            }
            return sb.toString();
        }

        private List<String> parseColorComponents(String str) {
            String replaceAll = str.replaceAll(" ", "");
            // 40 and 41 are the char codes of '(' and ')'.
            int indexOf = replaceAll.indexOf(40);
            int i = indexOf + 1;
            int indexOf2 = replaceAll.indexOf(41, i);
            // '(' must not be the first character, and a ')' must follow it.
            if (indexOf <= 0 || indexOf2 <= 0) {
                return null;
            }
            // split drops trailing empty strings, so "rgb(1,2,3,)" yields three components.
            List<String> asList = Arrays.asList(replaceAll.substring(i, indexOf2).split(","));
            // After space removal '(' sits at index 3 for "rgb" and 4 for "rgba", so "rgb" with
            // four values or "rgba" with three is rejected.
            if ((asList.size() != 3 && asList.size() != 4) || ((asList.size() == 4 && indexOf == 3) || (asList.size() == 3 && indexOf == 4))) {
                return null;
            }
            return asList;
        }

        /**
         * Alias lookup is registered last, so it only runs when every earlier handler returned
         * null.
         */
        public ColorResolveHandler() {
            ArrayList arrayList = new ArrayList();
            this.handlers = arrayList;
            arrayList.add("handleHexColorRGB");
            arrayList.add("handleEightDigitHexColorRGB");
            arrayList.add("handleThreeDigitHexColorRGB");
            arrayList.add("handleFourDigitHexColorRGBA");
            arrayList.add("handleRgbOrRgbaColor");
            arrayList.add("handleColorAlias");
        }

        private String hexToRgbString(String str) {
            return "rgb("
                + parseHexByte(str.substring(1, 3))
                + ", "
                + parseHexByte(str.substring(3, 5))
                + ", "
                + parseHexByte(str.substring(5, 7))
                + ")";
        }

        /**
         * Reads #RRGGBBAA with alpha as the last byte, e.g. "#ff000080" gives "rgba(255, 0, 0,
         * 0.5019608)".
         */
        private String hexToRgbaString(String str) {
            return "rgba("
                + parseHexByte(str.substring(1, 3))
                + ", "
                + parseHexByte(str.substring(3, 5))
                + ", "
                + parseHexByte(str.substring(5, 7))
                + ", "
                + (parseHexByte(str.substring(7, 9)) / 255.0f)
                + ")";
        }

        private String normalizeRgbColor(String str) {
            List<String> parseColorComponents = parseColorComponents(str);
            if (parseColorComponents == null) {
                return null;
            }
            // The prefix comes from the original string; formatRgbValues strips its spaces, so
            // "rgb (" becomes "rgb(".
            return formatRgbValues(str.substring(0, str.indexOf(40) + 1), parseColorComponents);
        }

        private int parseHexByte(String str) {
            return Integer.parseInt(str, 16);
        }

        /**
         * Alpha (0..1) is multiplied by 255 and appended last, e.g. "rgba(255.0,0.0,0.0,0.5)"
         * gives "#FF000080" because 127.5 rounds to 128.
         */
        private String rgbToHexString(String str) {
            List<String> parseColorComponents = parseColorComponents(str);
            if (parseColorComponents == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder("#");
            for (int i = 0; i < parseColorComponents.size(); i++) {
                String upperCase = Integer.toHexString(
                    Math.round(Float.parseFloat(parseColorComponents.get(i)) * (i == 3 ? 255 : 1))).toUpperCase();
                // Pads single digits so each component takes exactly two hex characters.
                if (upperCase.length() == 1) {
                    upperCase = "0" + upperCase;
                }
                sb.append(upperCase);
            }
            return sb.toString();
        }

        private String toRgbOrRgba(String str) {
            // Seven characters means #RRGGBB; any other length is read as #RRGGBBAA.
            return str.length() == 7 ? hexToRgbString(str) : hexToRgbaString(str);
        }

        public String handleColorAlias(String str) {
            return Colors.getColorHex(str);
        }

        private String handleEightDigitHexColorRGB(String str) {
            if (ColorResolveUtils.hex8Pattern.matcher(str).matches()) {
                return str;
            }
            return null;
        }

        private String handleFourDigitHexColorRGBA(String str) {
            if (ColorResolveUtils.hex4Pattern.matcher(str).matches()) {
                return expandShortHex(str);
            }
            return null;
        }

        private String handleHexColorRGB(String str) {
            if (ColorResolveUtils.hex6Pattern.matcher(str).matches()) {
                return str;
            }
            return null;
        }

        private String handleRgbOrRgbaColor(String str) {
            if (ColorResolveUtils.rgbPattern.matcher(str).matches()) {
                return normalizeRgbColor(str);
            }
            return null;
        }

        private String handleThreeDigitHexColorRGB(String str) {
            if (ColorResolveUtils.hex3Pattern.matcher(str).matches()) {
                return expandShortHex(str);
            }
            return null;
        }
    }

}
