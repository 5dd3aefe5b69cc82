// Stand-in for the map engine's traffic stretch of a lane guide.
package com.huawei.hms.maps;

public class LaneTrafficFragment {
    public final int startIndex;
    public final int endIndex;
    public final int fillColor;
    public final int strokeColor;

    public LaneTrafficFragment(int startIndex, int endIndex, int fillColor, int strokeColor) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
    }
}
