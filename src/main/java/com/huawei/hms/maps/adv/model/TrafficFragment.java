package com.huawei.hms.maps.adv.model;

/** A traffic-coloured stretch of a lane guide: point index range, fill colour and stroke colour. */
public class TrafficFragment {
    private final int startIndex;
    private final int endIndex;
    private final int fragColor;
    private final int strokeColor;

    public TrafficFragment(int startIndex, int endIndex, int fragColor, int strokeColor) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.fragColor = fragColor;
        this.strokeColor = strokeColor;
    }

    public int getStartIndex() { return startIndex; }
    public int getEndIndex() { return endIndex; }
    public int getFragColor() { return fragColor; }
    public int getStrokeColor() { return strokeColor; }
}
