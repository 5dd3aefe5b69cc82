/*
 * One picked color with its pixel count and a folded index. HSV is computed in the constructor and
 * LCH lazily, and the color is classed GRAY when its LCH chroma is below 7, otherwise by its HSV
 * hue bucket.
 */
package com.huawei.appgallery.aguikit.widget.colorpicker;

import com.huawei.appgallery.aguikit.widget.colorpicker.space.HsvColor;
import com.huawei.appgallery.aguikit.widget.colorpicker.space.LchColor;

public class Section {
    private static final int GRAY_COLOR_THRESHOLD = 7;

    private static final int INDEX_SEVEN = 7;

    private static final int PERCENT_FACTOR = 100;

    private static final int INDEX_FOUR = 4;

    int idx;

    int num;

    public int color;

    private HsvColor hsvColor;

    private LchColor lchColor;

    public ColorType colorType;

    public short getS() {
        // Saturation is scaled by 100 and truncated to a short; getB does the same for value.
        return (short) (hsvColor.getSaturation() * PERCENT_FACTOR);
    }

    public short getB() {
        return (short) (hsvColor.getValue() * PERCENT_FACTOR);
    }

    public short getH() {
        return (short) hsvColor.getHue();
    }

    public LchColor getLch() {
        if (lchColor == null) {
            lchColor = new LchColor(color);
        }
        return lchColor;
    }

    public Section(int index, int num, int color) {
        // Values 0–10 stay as they are and higher ones cycle through 4–10, e.g. 11 gives (7%7)+4 =
        // 4; below 4 the negative remainder is offset by the +4.
        this.idx = (short) ((index - INDEX_FOUR) % INDEX_SEVEN + INDEX_FOUR);
        this.num = num;
        this.color = color;
        hsvColor = new HsvColor(color);
        // isGray builds lchColor here, so getLch already has it after construction.
        colorType = this.isGray() ? ColorType.GRAY : ColorUtils.getColorType(this.getH());
    }

    public Section(Section other) {
        this.idx = other.idx;
        this.num = other.num;
        this.color = other.color;
        // Shares the same HsvColor and LchColor objects with other instead of building new ones.
        this.hsvColor = other.hsvColor;
        this.lchColor = other.lchColor;
        this.colorType = other.colorType;
    }

    //采用LCH色度判断是否是黑白灰色
    public final Boolean isGray() {
        if (lchColor == null) {
            lchColor = new LchColor(color);
        }
        return lchColor.getChroma() < GRAY_COLOR_THRESHOLD;
    }

}
