package com.huawei.fastapp;

import java.util.List;

/**
 * Controls danmu display: enabled state, button visibility, the items shown at a time and the items set.
 */
public interface DanmuController {
    List<ColorStyle2> getDanmuItems(int time);
    void addDanmu(String item);
    boolean isDanmuEnabled();
    void setDanmuStatus(boolean visibility);
    void setDanmuButtonVisibility(boolean visibility);
}
