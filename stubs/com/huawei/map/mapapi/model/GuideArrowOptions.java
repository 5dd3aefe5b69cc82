// Stand-in for the map engine's guide arrow options: points, width and colours.
package com.huawei.map.mapapi.model;

import com.huawei.hms.maps.bdg;

import java.util.ArrayList;
import java.util.List;

public class GuideArrowOptions {
    public final List<bdg> points = new ArrayList<>();
    public float width;
    public int color;
    public int strokeColor;
}
