/*
 * Base data for a guide intersection, extended by FullScreenGuideSegment: side and display
 * settings, a center point, lane data with day and night bitmaps, and the real-point segment list.
 * The fields are protected, so subclasses read them directly. The transient ones (isInChina,
 * laneInfo and both bitmaps) are skipped by Gson and Java serialization and must be filled after
 * parsing. Only isLeft, showMode, centerPoint and naviSegments come from JSON.
 */
package com.huawei.hms.maps.adv.model.navi;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Intersection {
    /**
     * 是否是左侧车道
     */
    protected boolean isLeft;

    /**
     * 是否在中国数据
     */
    protected transient boolean isInChina;

    /**
     * 显示模式
     */
    protected int showMode = 0;

    /**
     * 段落中心点
     */
    protected NaviLatLng centerPoint;

    /**
     * 车道对象
     */
    protected transient LaneInfo laneInfo;

    /**
     * 车道截图-日间模式
     */
    protected transient Bitmap laneDayBitmap;

    /**
     * 车道截图-夜间模式
     */
    protected transient Bitmap laneNightBitmap;

    /**
     * 真实点分段点集合
     */
    protected List<NaviSegment<NaviLatLng>> naviSegments = new ArrayList<>();

    public NaviLatLng getCenterPoint() {
        return centerPoint;
    }

    public Bitmap getLaneDayBitmap() {
        return laneDayBitmap;
    }

    public LaneInfo getLaneInfo() {
        return laneInfo;
    }

    public Bitmap getLaneNightBitmap() {
        return laneNightBitmap;
    }

    public List<NaviSegment<NaviLatLng>> getNaviSegments() {
        return naviSegments;
    }

    public int getShowMode() {
        return showMode;
    }

    /**
     * Always false right after Gson parsing, because the field is transient, until setInChina is
     * called.
     */
    public boolean isInChina() {
        return isInChina;
    }

    public boolean isLeft() {
        return isLeft;
    }

    public void setCenterPoint(NaviLatLng centerPoint) {
        this.centerPoint = centerPoint;
    }

    public void setInChina(boolean isInChina) {
        this.isInChina = isInChina;
    }

    public void setLaneDayBitmap(Bitmap laneDayBitmap) {
        this.laneDayBitmap = laneDayBitmap;
    }

    public void setLaneInfo(LaneInfo laneInfo) {
        this.laneInfo = laneInfo;
    }

    public void setLaneNightBitmap(Bitmap laneNightBitmap) {
        this.laneNightBitmap = laneNightBitmap;
    }

    public void setLeft(boolean isLeft) {
        this.isLeft = isLeft;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes made by the caller show
     * through here.
     */
    public void setNaviSegments(List<NaviSegment<NaviLatLng>> naviSegments) {
        this.naviSegments = naviSegments;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }
}
