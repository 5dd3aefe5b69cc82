/*
 * Color helpers over packed ARGB ints. They can darken a color toward black by an alpha amount,
 * blend a translucent color over a base color, and test whether a color is light. The parsers also
 * accept shorthand hex strings and fall back to a caller-given default instead of throwing.
 * parseColor and parseRGBA expand three- and four-digit shorthand before handing it to
 * Color.parseColor. parseRGBSafely wraps parseRGB so that any parse exception becomes the default.
 */
package com.syvonix.lib.applet.utils;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;

public class ColorUtil {

    private ColorUtil() {
    }

    /**
     * 计算颜色
     * 计算规则为：参与计算的各色防分都小于 255 的情况下，后一次颜色叠加效果是前一次叠加效果的的（1-alpha）倍
     *
     * @param color 参考色
     * @param alpha 透明度 范围 [0, 255] 0 无透明效果 255 全透明
     * @return 计算后的颜色
     */
    public static int calculateColor(@ColorInt int color, int alpha) {
        // An alpha of 0 returns the input with its own alpha; every other alpha gives a fully
        // opaque result.
        if (alpha == 0) {
            return color;
        }
        // Each channel is scaled by factor and rounded to nearest by the +0.5. For example, alpha
        // 51 gives factor 0.8, so red 200 becomes 160.5 and truncates to 160.
        float factor = 1 - (alpha / 255f);
        int a = 0xff;
        int r = (int) (((color >> 16) & 0xFF) * factor + 0.5);
        int g = (int) (((color >> 8) & 0xFF) * factor + 0.5);
        int b = (int) ((color & 0xFF) * factor + 0.5);
        return a << 24 | r << 16 | g << 8 | b;
    }

    /**
     * 按百分比分配混合后的 R,G,B
     * 百分比取自 color 的 alpha，color 的贡献度为 percent，baseColor 的贡献度为 1-percent
     * @return 混合后的颜色
     */
    public static int composeColor(int color, int baseColor) {
        // The alpha of color is its weight and baseColor gets the remainder, each part rounded
        // separately. For example, 0x80FF0000 over white gives percent 128/255, so red is 128 +
        // 127 = 255, and green and blue are 0 + 127 = 127.
        float percent = Color.alpha(color) / 255f;
        int a = 0xFF;
        int r = (int) (Color.red(color) * percent + 0.5) + (int) (Color.red(baseColor) *(1-percent) + 0.5);
        int g = (int) (Color.green(color) * percent +0.5) + (int) (Color.green(baseColor) * (1-percent) + 0.5);
        int b = (int) (Color.blue(color) * percent + 0.5) + (int) (Color.blue(baseColor) * (1-percent) + 0.5);
        return a << 24 | r << 16 | g << 8 | b;
    }

    public static boolean isLightColor(@ColorInt int color) {
        // Weighted luma uses 0.299, 0.587 and 0.114; the color counts as light when luma exceeds
        // half of 255. Pure green gives 149.7, so 1 - 0.587 = 0.413 < 0.5, and it is light.
        return 1.0 - (0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255 < 0.5;

    }


    public static int parseColor(String colorStr) {
        // The fallback is Color.TRANSPARENT, which is 0.
        return parseColor(colorStr, Color.TRANSPARENT);
    }

    public static int parseColor(String colorStr, int defaultColor) {
        if (TextUtils.isEmpty(colorStr)) {
            return defaultColor;
        }
        // #RGB格式
        if (colorStr.charAt(0) == '#' && colorStr.length() == 4) {
            char r = colorStr.charAt(1);
            char g = colorStr.charAt(2);
            char b = colorStr.charAt(3);
            // Each digit is doubled, so "#f0a" becomes "#ff00aa". These shorthand branches sit
            // outside the try, so a non-hex digit here throws to the caller.
            return Color.parseColor("#" + r + r + g + g + b + b);
        }
        // #RGBA格式
        if (colorStr.charAt(0) == '#' && colorStr.length() == 5) {
            char r = colorStr.charAt(1);
            char g = colorStr.charAt(2);
            char b = colorStr.charAt(3);
            char a = colorStr.charAt(4);
            return Color.parseColor("#" + r + r + g + g + b + b + a + a);
        }
        try {
            // Color.parseColor throws for unknown formats or names, and that case yields
            // defaultColor.
            return Color.parseColor(colorStr);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    public static int parseRGBA(String colorStr) {
        return parseRGBA(colorStr, Color.TRANSPARENT);
    }

    public static int parseRGBA(String colorStr, int defaultColor) {
        if (TextUtils.isEmpty(colorStr)) {
            return defaultColor;
        }
        // #RGB格式
        if (colorStr.charAt(0) == '#' && colorStr.length() == 4) {
            char r = colorStr.charAt(1);
            char g = colorStr.charAt(2);
            char b = colorStr.charAt(3);
            return Color.parseColor("#" + r + r + g + g + b + b);
        }
        // #RGBA格式，转为 #AARRGGBB
        if (colorStr.charAt(0) == '#' && colorStr.length() == 5) {
            char r = colorStr.charAt(1);
            char g = colorStr.charAt(2);
            char b = colorStr.charAt(3);
            char a = colorStr.charAt(4);
            // The alpha digit is doubled and moved to the front, so "#1234" becomes "#44112233",
            // the #AARRGGBB layout that Color.parseColor reads.
            return Color.parseColor("#" + a + a + r + r + g + g + b + b);
        }
        // #RRGGBBAA格式，转为 #AARRGGBB
        if (colorStr.charAt(0) == '#' && colorStr.length() == 9) {
            // The trailing alpha pair is rotated to the front, so "#11223380" becomes "#80112233".
            return Color.parseColor(colorStr.charAt(0) + colorStr.substring(7, 9) + colorStr.substring(1, 7));
        }
        try {
            return Color.parseColor(colorStr);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    public static int parseRGBSafely(String colorStr) {
        return parseRGBSafely(colorStr, Color.TRANSPARENT);
    }

    private static int parseRGB(String colorStr, int defaultColor) {
        if (TextUtils.isEmpty(colorStr)) {
            return defaultColor;
        }
        // The default stays the result unless one of the branches below returns.
        int color = defaultColor;
        if( colorStr.startsWith("#")) {
            colorStr = colorStr.substring(1);
            if( colorStr.matches("") ) {
                //#RGB
                if ( colorStr.length() == 3 || colorStr.length() == 4  ){
                    StringBuilder sb = new StringBuilder("#");
                    for (int i=0;i<3;i++) {
                        sb.append(colorStr.charAt(i));
                        sb.append(colorStr.charAt(i));
                    }
                    return Color.parseColor(sb.toString());
                }
                else if (colorStr.length() == 6){ //#RRGGBB
                    return Color.parseColor("#" + colorStr);
                }
                else if (colorStr.length() == 8) { //#RRGGBBAA
                    return Color.parseColor("#"  + colorStr.substring(0,6));
                }
            }
        }
        return color;
    }

    private static int parseRGBSafely(String colorStr, int defaultColor) {
        try {
            // Any exception thrown while parsing is printed and replaced by defaultColor.
            return parseRGB(colorStr, defaultColor);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultColor;
        }
    }

    /**
     * RGBA 转成 ARGB
     * @param rgba
     * @return
     */
    public static int rgba2argb(int rgba) {
        return (rgba << 24) | (rgba >> 8);
    }
}
