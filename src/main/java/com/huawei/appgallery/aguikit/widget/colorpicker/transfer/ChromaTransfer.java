package com.huawei.appgallery.aguikit.widget.colorpicker.transfer;

import com.huawei.appgallery.aguikit.widget.colorpicker.Section;
import com.huawei.appgallery.aguikit.widget.colorpicker.space.LchColor;

/**
 * 饱和度(Chroma)调整
 *
 */
public class ChromaTransfer {
    /**
     * 根据Chroma值设置Color
     *
     * @param color A RGB color
     * @param chroma Chroma option
     * @return 处理Chroma之后的RGB color
     */
    public static int transferChroma(int color, Float chroma) {
        // A null chroma means no chroma option was given, so the color is returned unchanged.
        if (chroma == null) {
            return color;
        }

        return new LchColor(color).setChroma(chroma).toColor();
    }

    /**
     * 针对每个色块Section处理Chroma
     *
     * @param section 色块Section
     * @param chroma Chroma option
     * @return 处理色块section之后的RGB color
     */
    public static int transferChroma(Section section, Float chroma) {
        // Only the section's color is used, so a null chroma returns section.color as is.
        return transferChroma(section.color, chroma);
    }
}
