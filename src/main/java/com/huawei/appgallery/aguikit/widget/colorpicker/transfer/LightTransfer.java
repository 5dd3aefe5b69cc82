/*
 * Sets the lightness of a Section's color, optionally together with its chroma. The LightLevel
 * overloads handle null options and pass the level's number to the float overloads. Those choose
 * between two paths. A non-gray color brighter than 80 first has its chroma capped if it is yellow
 * or green, then gets its HSL lightness set. Any other color gets its Lab L set, or its LCh
 * lightness and chroma. The class keeps no state.
 */
package com.huawei.appgallery.aguikit.widget.colorpicker.transfer;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.widget.colorpicker.ColorType;
import com.huawei.appgallery.aguikit.widget.colorpicker.ColorUtils;
import com.huawei.appgallery.aguikit.widget.colorpicker.Section;
import com.huawei.appgallery.aguikit.widget.colorpicker.space.HslColor;
import com.huawei.appgallery.aguikit.widget.colorpicker.space.HsvColor;
import com.huawei.appgallery.aguikit.widget.colorpicker.space.LabColor;
import com.huawei.appgallery.aguikit.widget.colorpicker.space.LchColor;

/**
 * 亮度处理
 *
 */
public class LightTransfer {
    /**
     * The test against this is strict, so a lightness of exactly 80 still takes the Lab/LCh path,
     * while 85 on a non-gray section takes the HSL path.
     */
    private static final int HIGH_LIGHTNESS_THR = 80;
    /**
     * Only yellow and green colors whose LCh chroma exceeds this are lowered to it before the HSL
     * lightness is applied.
     */
    private static final int HIGH_LIGHTNESS_CHROMA_THR = 40;

    /**
     * Classifies the color by its HSV hue, truncated to a short. For example, a green with chroma
     * 55 is rebuilt in LCh with chroma 40 and then wrapped as HSL, while a green with chroma 30 or
     * a red is wrapped unchanged.
     */
    private static HslColor reduceChroma(int color) {
        ColorType colorType =
                ColorUtils.getColorType((short) (int) new HsvColor(color).getHue());
        LchColor lchColor = new LchColor(color);
        if ((colorType == ColorType.YELLOW || colorType == ColorType.GREEN)
                && lchColor.getChroma() > HIGH_LIGHTNESS_CHROMA_THR) {
            return new HslColor(
                    lchColor.setChroma((float) HIGH_LIGHTNESS_CHROMA_THR).toColor());
        }
        return new HslColor(color);
    }

    /**
     * 调整Section的亮度
     *
     * @param section Section处理的色块
     * @param lightLevel Lightness option
     * @return 返回section亮度调整后的RGB Color
     */
    public static int transferLight(@NonNull Section section, LightLevel lightLevel) {
        if (lightLevel == null) {
            return section.color;
        }

        return transferLight(section, lightLevel.getValue());
    }

    /**
     * 同时调整Section的饱和度与亮度
     *
     * @param section Section处理的色块
     * @param lightLevel Lightness Option
     * @param chroma Chroma Option
     * @return 返回section变亮变饱和后RGB Color
     */
    public static int transferLightChrome(@NonNull Section section, LightLevel lightLevel, Float chroma) {
        // With both options null the color is returned as is; with one null, only the other
        // adjustment is made.
        if (lightLevel == null && chroma == null) {
            return section.color;
        }

        if (lightLevel == null) {
            return ChromaTransfer.transferChroma(section, chroma);
        }

        if (chroma == null) {
            return transferLight(section, lightLevel);
        }

        return transferLightChrome(section, chroma, lightLevel.getValue());
    }

    /**
     * 调整section的Lightness
     * 若light大于80且非灰色，直接修改hsl的明度；
     * 否则直接修改lab的明度
     *
     * @param section Section处理的色块
     * @param light Lightness Option
     * @return 返回section变亮后RGB Color
     */
    public static int transferLight(@NonNull Section section, float light) {
        if (light > HIGH_LIGHTNESS_THR && !section.isGray()) {
            return reduceChroma(section.color).setLight(light).toColor();
        } else {
            return new LabColor(section.color).setLabL(light).toColor();
        }
    }

    /**
     * 调整section的Chroma和Lightness
     *
     * @param section Section处理的色块
     * @param chroma Chroma Option
     * @param light Lightness Option
     * @return 返回section变饱和变亮后RGB Color
     */
    public static int transferLightChrome(Section section, Float chroma, float light) {
        // The chroma argument takes effect only in the else branch; on the bright non-gray path
        // only the yellow/green cap from reduceChroma changes chroma.
        if (light > HIGH_LIGHTNESS_THR && !section.isGray()) {
            return reduceChroma(section.color).setLight(light).toColor();
        } else {
            return new LchColor(section.color).setChroma(chroma).setLight(light).toColor();
        }
    }
}
