/*
 * Plain holder for per-direction lane texts, an int type and a time-range flag, with no logic.
 * texts is both a public field and the list returned by getTexts, so changes made through either
 * are shared.
 */
package com.huawei.hms.maps.adv.model.navi;

import java.util.ArrayList;
import java.util.List;

public class LaneExtInfo {
    /**
     * 数据解析内容 各方向对应的文字
     */
    public List<String> texts = new ArrayList<>();

    /**
     * 类型
     */
    private int type;

    /**
     * 是否在时间范围内
     */
    private boolean inTimeZone;

    public List<String> getTexts() {
        return texts;
    }

    public int getType() {
        return type;
    }

    public boolean isInTimeZone() {
        return inTimeZone;
    }

    public void setInTimeZone(boolean inTimeZone) {
        this.inTimeZone = inTimeZone;
    }

    public void setTexts(List<String> texts) {
        this.texts = texts;
    }

    public void setType(int type) {
        this.type = type;
    }
}
