package com.huawei.hms.maps.adv.model.navi;

/** One lane of an intersection: its index, its direction code and whether it is recommended. */
public class Lane {
    public int index;
    public int direction;
    public boolean recommended;

    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public int getDirection() { return direction; }
    public void setDirection(int direction) { this.direction = direction; }
    public boolean isRecommended() { return recommended; }
    public void setRecommended(boolean recommended) { this.recommended = recommended; }
}
