/*
 * Describes one road segment of a route whose points have type T, for example NaviLatLng in
 * Intersection. Road and lane attributes are boxed Integer, so a value missing from the input
 * stays null, while roadType is a primitive int that defaults to 0. length and linkIndex are
 * transient, so Gson and Java serialization skip them and they must be set after parsing.
 * NaviSegmentWithExtraParam extends this class for the lane segment response.
 */
package com.huawei.hms.maps.adv.model.navi;

import java.util.ArrayList;
import java.util.List;

public class NaviSegment<T> {
    /**
     * 道路方向
     */
    private Integer dir;

    /**
     * 出入口类型
     */
    private Integer entranceOrExit;

    /**
     * laneAmount and laneAmount4K have no initializer and may be null, unlike laneNums, which
     * starts as an empty list.
     */
    private List<Integer> laneAmount;

    private List<Integer> laneAmount4K;

    /**
     * 车道数
     */
    private Integer laneCount;

    private List<Integer> laneNums = new ArrayList<>();

    /**
     * 链路长度
     */
    private transient float length;

    /**
     * 链路id
     */
    private String linkId;

    /**
     * 路段所在下标
     */
    private transient int linkIndex;

    /**
     * Starts empty. setPoints stores the given list itself, so edits made by the caller show
     * through.
     */
    private List<T> points = new ArrayList<>();

    /**
     * 道路属性
     */
    private Integer roadAttribute;

    /**
     * 道路类型
     */
    private int roadType;

    public Integer getDir() {
        return dir;
    }

    public Integer getEntranceOrExit() {
        return entranceOrExit;
    }

    public List<Integer> getLaneAmount() {
        return laneAmount;
    }

    public List<Integer> getLaneAmount4K() {
        return laneAmount4K;
    }

    /**
     * May return null, and unboxing that into an int throws a NullPointerException.
     */
    public Integer getLaneCount() {
        return laneCount;
    }

    public List<Integer> getLaneNums() {
        return laneNums;
    }

    public float getLength() {
        return length;
    }

    public String getLinkId() {
        return linkId;
    }

    public int getLinkIndex() {
        return linkIndex;
    }

    public List<T> getPoints() {
        return points;
    }

    public Integer getRoadAttribute() {
        return roadAttribute;
    }

    /**
     * Returns 0 when the value was never set, and that cannot be told apart from a real value of
     * 0.
     */
    public int getRoadType() {
        return roadType;
    }

    public void setDir(Integer dir) {
        this.dir = dir;
    }

    public void setEntranceOrExit(Integer entranceOrExit) {
        this.entranceOrExit = entranceOrExit;
    }

    public void setLaneAmount(List<Integer> laneAmount) {
        this.laneAmount = laneAmount;
    }

    public void setLaneAmount4K(List<Integer> laneAmount4K) {
        this.laneAmount4K = laneAmount4K;
    }

    public void setLaneCount(Integer laneCount) {
        this.laneCount = laneCount;
    }

    public void setLaneNums(List<Integer> laneNums) {
        this.laneNums = laneNums;
    }

    public void setLength(float length) {
        this.length = length;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public void setLinkIndex(int linkIndex) {
        this.linkIndex = linkIndex;
    }

    public void setPoints(List<T> points) {
        this.points = points;
    }

    public void setRoadAttribute(Integer roadAttribute) {
        this.roadAttribute = roadAttribute;
    }

    public void setRoadType(int roadType) {
        this.roadType = roadType;
    }
}
