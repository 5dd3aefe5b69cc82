/*
 * Normalises CSS-like color text into one canonical string and converts between hex and
 * rgb()/rgba() text. resolveColor lowercases the input and tries the handler names held by the one
 * shared ColorResolveHandler in list order, returning the first non-null result. Six- and
 * eight-digit hex come back unchanged, three- and four-digit hex are doubled out, rgb()/rgba() are
 * checked and rewritten with float components, and any other text goes to Colors.getColorHex.
 * toHexColor and toRgbColor call resolveColor first and then convert whichever form came back,
 * keeping hex alpha as the last byte (#RRGGBBAA).
 */
package com.huawei.ascf.common.utils;

import com.huawei.ascf.common.constant.Colors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class ColorResolveUtils {
    /**
     * Each hex pattern needs '#' plus an exact digit count, so at most one of the four matches a
     * given string.
     */
    private static final Pattern hex6Pattern = Pattern.compile("^#[0-9a-fA-F]{6}$");
    private static final Pattern hex8Pattern = Pattern.compile("^#[0-9a-fA-F]{8}$");
    private static final Pattern hex3Pattern = Pattern.compile("^#[0-9a-fA-F]{3}$");
    private static final Pattern hex4Pattern = Pattern.compile("^#[0-9a-fA-F]{4}$");
    /**
     * Checks only the shape name(...); parseColorComponents and formatRgbValues can still reject a
     * string this accepts.
     */
    private static final Pattern rgbPattern = Pattern.compile("^(rgb|rgba)\\s*\\(.+\\)\\s*");
    /**
     * One instance shared by all static methods; its only state is the handler order fixed in its
     * constructor.
     */
    private static final ColorResolveHandler handler = new ColorResolveHandler();

    public static String resolveColor(String color) {
        if (color == null || color.isEmpty()) {
            return null;
        }
        // Locale.ROOT keeps matching independent of the device locale, so "#ABC" resolves like
        // "#abc" and hex passed through comes back lowercase.
        String lowerCase = color.toLowerCase(Locale.ROOT);
        // 按注册顺序依次尝试各处理器，返回第一个非空结果
        for (String handlerName : handler.handlers) {
            String result;
            switch (handlerName) {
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
                // A name in handlers without a case here counts as no match, and the loop moves
                // on.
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

    /**
     * A resolved hex string passes through, e.g. "#ABC" gives "#aabbcc"; an rgb form is converted,
     * e.g. "rgba(255, 0, 0, 50%)" resolves to "rgba(255.0, 0.0, 0.0, 0.5)" and then gives
     * "#FF000080".
     */
    public static String toHexColor(String color) {
        if (color == null || color.isEmpty()) {
            return null;
        }
        String resolvedColor = resolveColor(color);
        if (resolvedColor == null || resolvedColor.isEmpty()) {
            return null;
        }
        if (resolvedColor.charAt(0) == '#') {
            return resolvedColor;
        }
        return handler.rgbToHexString(resolvedColor);
    }

    /**
     * Hex results go through toRgbOrRgba, so "#f00" gives "rgb(255, 0, 0)" with integers, while
     * rgb input comes back in formatRgbValues' float form, e.g. "rgb(255.0, 0.0, 0.0)".
     */
    public static String toRgbColor(String color) {
        if (color == null || color.isEmpty()) {
            return null;
        }
        String resolvedColor = resolveColor(color);
        if (resolvedColor == null || resolvedColor.isEmpty()) {
            return null;
        }
        if (resolvedColor.charAt(0) == '#') {
            return handler.toRgbOrRgba(resolvedColor);
        }
        return resolvedColor;
    }

    private static class ColorResolveHandler {
        /**
         * Order matters because resolveColor returns the first non-null result; a new name also
         * needs a matching case in its switch.
         */
        private final List<String> handlers;

        /**
         * Doubles each digit after '#': "#abc" becomes "#aabbcc" and "#abcd" becomes "#aabbccdd",
         * the last pair staying in the alpha position.
         */
        private String expandShortHex(String shortHex) {
            StringBuilder sb = new StringBuilder("#");
            for (int i = 1; i < shortHex.length(); i++) {
                sb.append(shortHex.charAt(i));
                sb.append(shortHex.charAt(i));
            }
            return sb.toString();
        }

        /**
         * prefix is the text up to and including '('. Percentages scale to 255 for the first three
         * components and to 1 for alpha, so "50%" gives 127.5 or 0.5. A value outside 0..255
         * (alpha 0..1) yields null; a non-numeric one makes Float.parseFloat throw
         * NumberFormatException.
         */
        private String formatRgbValues(String prefix, List<String> components) {
            StringBuilder sb = new StringBuilder(prefix.replaceAll(" ", ""));
            for (int i = 0; i < components.size(); i++) {
                String component = components.get(i);
                float value = component.endsWith("%")
                    ? ((i == 3 ? 1 : 255) * Float.parseFloat(component.substring(0, component.length() - 1))) / 100.0f
                    : Float.parseFloat(component);
                // Each component is checked against its own upper bound (255, or 1 for alpha), and
                // a negative value fails either way, so "rgb(300,0,0)" gives null.
                if (((i < 3 && value > 255.0f) || value < 0.0f) || ((i == 3 && value > 1.0f) || value < 0.0f)) {
                    return null;
                }
                // Float.toString writes whole numbers with ".0", so "rgb(255,0,0)" becomes
                // "rgb(255.0, 0.0, 0.0)".
                sb.append(value);
                sb.append(i != components.size() - 1 ? ", " : ")");
            }
            return sb.toString();
        }

        private List<String> parseColorComponents(String color) {
            // Spaces go first so "rgb( 1 , 2 )" splits into clean numbers; 40 and 41 are the char
            // codes of '(' and ')'.
            String compactColor = color.replaceAll(" ", "");
            int openIndex = compactColor.indexOf(40);
            int i = openIndex + 1;
            int closeIndex = compactColor.indexOf(41, i);
            // A '(' at index 0 or absent fails, as does a ')' not found after it.
            if (openIndex <= 0 || closeIndex <= 0) {
                return null;
            }
            List<String> components = Arrays.asList(compactColor.substring(i, closeIndex).split(","));
            // openIndex is 3 for "rgb(" and 4 for "rgba(", so rgb must carry exactly three
            // components and rgba exactly four; "rgb(1,2,3,0.5)" is rejected.
            if ((components.size() != 3 && components.size() != 4) || ((components.size() == 4 && openIndex == 3) || (components.size() == 3 && openIndex == 4))) {
                return null;
            }
            return components;
        }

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

        /**
         * Expects "#rrggbb"; each pair is read in base 16, so "#ff8000" gives "rgb(255, 128, 0)".
         */
        private String hexToRgbString(String hex) {
            return "rgb("
                + parseHexByte(hex.substring(1, 3))
                + ", "
                + parseHexByte(hex.substring(3, 5))
                + ", "
                + parseHexByte(hex.substring(5, 7))
                + ")";
        }

        /**
         * Reads #RRGGBBAA with alpha as the last byte, e.g. "#ff000080" gives "rgba(255, 0, 0,
         * 0.5019608)".
         */
        private String hexToRgbaString(String hex) {
            return "rgba("
                + parseHexByte(hex.substring(1, 3))
                + ", "
                + parseHexByte(hex.substring(3, 5))
                + ", "
                + parseHexByte(hex.substring(5, 7))
                + ", "
                + (parseHexByte(hex.substring(7, 9)) / 255.0f)
                + ")";
        }

        private String normalizeRgbColor(String color) {
            List<String> components = parseColorComponents(color);
            if (components == null) {
                return null;
            }
            // The prefix keeps any spaces of the original, which formatRgbValues strips, so "rgba
            // (" becomes "rgba(".
            return formatRgbValues(color.substring(0, color.indexOf(40) + 1), components);
        }

        private int parseHexByte(String hexByte) {
            return Integer.parseInt(hexByte, 16);
        }

        /**
         * Reads the float text made by formatRgbValues; only the fourth (alpha) value is scaled by
         * 255 before rounding, and one-digit results get a leading zero, so "rgb(10.0, 0.0,
         * 255.0)" gives "#0A00FF".
         */
        private String rgbToHexString(String color) {
            List<String> components = parseColorComponents(color);
            if (components == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder("#");
            for (int i = 0; i < components.size(); i++) {
                String hexDigits = Integer.toHexString(
                    Math.round(Float.parseFloat(components.get(i)) * (i == 3 ? 255 : 1))).toUpperCase();
                if (hexDigits.length() == 1) {
                    hexDigits = "0" + hexDigits;
                }
                sb.append(hexDigits);
            }
            return sb.toString();
        }

        private String toRgbOrRgba(String color) {
            // Seven characters means #RRGGBB; any other length is read as #RRGGBBAA.
            return color.length() == 7 ? hexToRgbString(color) : hexToRgbaString(color);
        }

        /**
         * Gets the lowercased text; whatever this returns is passed on by resolveColor unchanged.
         */
        public String handleColorAlias(String color) {
            return Colors.getColorHex(color);
        }

        private String handleEightDigitHexColorRGB(String color) {
            if (ColorResolveUtils.hex8Pattern.matcher(color).matches()) {
                return color;
            }
            return null;
        }

        private String handleFourDigitHexColorRGBA(String color) {
            if (ColorResolveUtils.hex4Pattern.matcher(color).matches()) {
                return expandShortHex(color);
            }
            return null;
        }

        private String handleHexColorRGB(String color) {
            if (ColorResolveUtils.hex6Pattern.matcher(color).matches()) {
                return color;
            }
            return null;
        }

        /**
         * normalizeRgbColor can still return null after the pattern matches, and then resolveColor
         * goes on to the alias handler.
         */
        private String handleRgbOrRgbaColor(String color) {
            if (ColorResolveUtils.rgbPattern.matcher(color).matches()) {
                return normalizeRgbColor(color);
            }
            return null;
        }

        private String handleThreeDigitHexColorRGB(String color) {
            if (ColorResolveUtils.hex3Pattern.matcher(color).matches()) {
                return expandShortHex(color);
            }
            return null;
        }
    }

}
