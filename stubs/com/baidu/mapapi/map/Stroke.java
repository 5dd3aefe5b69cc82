// Stand-in for the Baidu map SDK's outline style of polygons and circles (outside code): width in pixels and colour.
package com.baidu.mapapi.map;

public final class Stroke {
    public final int strokeWidth;
    public final int color;

    public Stroke(int strokeWidth, int color) {
        this.strokeWidth = strokeWidth > 0 ? strokeWidth : 5;
        this.color = color;
    }
}
