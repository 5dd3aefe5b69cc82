package com.huawei.appgallery.aguikit.widget.colorpicker.transfer;

import com.huawei.appgallery.aguikit.widget.colorpicker.Section;
import com.huawei.appgallery.aguikit.widget.colorpicker.space.HsvColor;

/**
 * 色相转换
 *
 */
public class HueTransfer {
    private static final int CIRCLE_ANGLE = 360;

    /**
     * 将色值 rgbColor 转为对应的 HSV 格式后设置色相值 hueValue, 再将设置后的 HSV 格式转为 RGB 格式,作为返回值.
     *
     * @param rgbColor      RGB色值
     * @param hueValue 色相值
     * @return 返回一个处理色相后的RGB color
     */
    public static int transferHue(int rgbColor, int hueValue) {
        // 将色相值规范在0-360°范围内
        hueValue %= CIRCLE_ANGLE;

        // 将负数色相转为0-360°范围内的色相
        if (hueValue < 0) {
            // Java's % keeps the sign of the dividend: -30 stays -30 and becomes 330 here, while
            // 750 already became 30 above.
            hueValue += CIRCLE_ANGLE;
        }

        // 将色值转为HSV格式
        return new HsvColor(rgbColor)
                // 设置HSV色相值
                .setHue(hueValue)
                // 将设置了色相值后的HSV色值转为RGB色值
                .toColor();
    }

    /**
     * 调整Section色块的色相
     *
     * @param section Section色块
     * @param hueValue 色相值
     * @return 返回调整了section色相值的RGB color
     */
    public static int transferHue(Section section, int hueValue) {
        return transferHue(section.color, hueValue);
    }
}
