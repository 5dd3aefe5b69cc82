// Stand-in for the map engine's colour between two traffic colours of a lane guide.
package com.huawei.hms.maps;

public class LaneTrafficColorRelation {
    public final int firstColor;
    public final int secondColor;
    public final int insertColor;

    public LaneTrafficColorRelation(int firstColor, int secondColor, int insertColor) {
        this.firstColor = firstColor;
        this.secondColor = secondColor;
        this.insertColor = insertColor;
    }
}
