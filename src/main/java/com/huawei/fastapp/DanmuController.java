package com.huawei.fastapp;

import java.util.List;

/**
 * Controls danmu display: enabled state, button visibility, barrage color and color styles.
 */
public interface DanmuController {
    List<ColorStyle2> getColorStyles(int opacity);
    void setBarrageColor(String barrageColor);
    boolean isDanmuEnabled();
    void setDanmuStatus(boolean visibility);
    void setDanmuButtonVisibility(boolean visibility);
}
