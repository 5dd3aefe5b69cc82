/*
 * Holds one full-screen guide segment: the Intersection data it extends, plus an index, a point
 * offset and hint point lists keyed by hint type. Gson fills the non-transient fields from JSON,
 * and segmentIndex is read from the key laneIndex. The four transient fields hold length, link
 * range and distance from start. Gson and Java serialization skip them, so they stay at their
 * defaults until the setters are called after parsing.
 */
package com.huawei.hms.maps.adv.model.navi;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 全屏段落 */
public class FullScreenGuideSegment extends Intersection {
    /**
     * The JSON key is laneIndex, not the field name, so changing this annotation changes which key
     * fills segmentIndex.
     */
    @SerializedName("laneIndex")
    private int segmentIndex = 0;

    private transient float length = 0;

    private transient int startLinkIndex;

    private transient int endLinkIndex;

    private transient float distFromStart;

    private int firstPointIndex;

    /**
     * Starts as an empty HashMap; setFullScreenHintPoints replaces the whole reference rather than
     * merging entries.
     */
    private Map<FullScreenHintType, List<List<Float>>> fullScreenHintPoints = new HashMap<>();

    public float getDistFromStart() {
        return distFromStart;
    }

    public int getEndLinkIndex() {
        return endLinkIndex;
    }

    public int getFirstPointIndex() {
        return firstPointIndex;
    }

    public Map<FullScreenHintType, List<List<Float>>> getFullScreenHintPoints() {
        return fullScreenHintPoints;
    }

    public float getLength() {
        return length;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public int getStartLinkIndex() {
        return startLinkIndex;
    }

    public void setDistFromStart(float distFromStart) {
        this.distFromStart = distFromStart;
    }

    public void setEndLinkIndex(int endLinkIndex) {
        this.endLinkIndex = endLinkIndex;
    }

    public void setFirstPointIndex(int firstPointIndex) {
        this.firstPointIndex = firstPointIndex;
    }

    public void setFullScreenHintPoints(Map<FullScreenHintType, List<List<Float>>> fullScreenHintPoints) {
        this.fullScreenHintPoints = fullScreenHintPoints;
    }

    public void setLength(float length) {
        this.length = length;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public void setStartLinkIndex(int startLinkIndex) {
        this.startLinkIndex = startLinkIndex;
    }
}
