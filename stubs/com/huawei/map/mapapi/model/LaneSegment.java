// Stand-in for the map engine's lane segment: the points (with their link index), lane numbers and road data
// the renderer draws a lane guide from. Field names follow the kit's LaneSegment, which reaches it as JSON.
package com.huawei.map.mapapi.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LaneSegment {
    public static class Point {
        public double latitude;
        public double longitude;
        public float index;
    }

    private List<Point> points = new ArrayList<>();
    private List<Integer> laneNums = new ArrayList<>();
    private int roadType;
    private int entranceOrExit;
    private String linkId;

    public List<Point> getPoints() { return points; }
    public List<Integer> getLaneNums() { return laneNums; }
    public int getRoadType() { return roadType; }
    public int getEntranceOrExit() { return entranceOrExit; }
    public String getLinkId() { return linkId; }

    public LaneSegment addLaneNumbers(Integer... numbers) {
        if (laneNums == null) {
            laneNums = new ArrayList<>();
        }
        laneNums.addAll(Arrays.asList(numbers));
        return this;
    }
}
