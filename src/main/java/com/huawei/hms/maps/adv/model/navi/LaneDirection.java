package com.huawei.hms.maps.adv.model.navi;

/** The directions one lane allows (a bit set of turn codes) and the one the route takes. */
public class LaneDirection {
    public int laneIndex;
    public int allowed;
    public int selected;

    public int getLaneIndex() { return laneIndex; }
    public void setLaneIndex(int laneIndex) { this.laneIndex = laneIndex; }
    public int getAllowed() { return allowed; }
    public void setAllowed(int allowed) { this.allowed = allowed; }
    public int getSelected() { return selected; }
    public void setSelected(int selected) { this.selected = selected; }
}
