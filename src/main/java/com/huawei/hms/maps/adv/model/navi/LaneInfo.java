/*
 * Carries all lane data for one intersection: parsed lane text and its matching attribute list,
 * lane, direction and extended-info lists, day and night bitmaps, and a background image
 * reference. Every field is public and also has a getter and setter, so code may read or replace
 * it either way. The getters return the live lists, not copies. Intersection keeps its LaneInfo in
 * a transient field, so there it is attached after parsing rather than read from JSON.
 */
package com.huawei.hms.maps.adv.model.navi;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class LaneInfo {
    /**
     * 车道文字数据信息
     * 解析内容
     */
    public List<String> laneInfo = new ArrayList<>();

    /**
     * 车道信息
     * 内容与laneInfo对应
     */
    public List<Integer> laneInfoAttr = new ArrayList<>();
    /**
     * These lists start empty, so a fresh object reads as having no lanes rather than null.
     */
    public List<Lane> lanes = new ArrayList<>();
    public List<LaneDirection> laneDirection = new ArrayList<>();
    public List<LaneExtInfo> laneExtInfos = new ArrayList<>();

    /**
     * 车道截图-日间模式
     */
    public Bitmap dayBitmap;

    /**
     * 车道截图-夜间模式
     */
    public Bitmap nightBitmap;

    /**
     * 车道截图-背景地址
     */
    public String backGroundImg;

    public String getBackGroundImg() {
        return backGroundImg;
    }

    public Bitmap getDayBitmap() {
        return dayBitmap;
    }

    public List<LaneDirection> getLaneDirection() {
        return laneDirection;
    }

    public List<LaneExtInfo> getLaneExtInfos() {
        return laneExtInfos;
    }

    /**
     * The positions in this list line up with getLaneInfoAttr, so keep both lists the same length
     * when editing either.
     */
    public List<String> getLaneInfo() {
        return laneInfo;
    }

    public List<Integer> getLaneInfoAttr() {
        return laneInfoAttr;
    }

    public List<Lane> getLanes() {
        return lanes;
    }

    public Bitmap getNightBitmap() {
        return nightBitmap;
    }

    public void setBackGroundImg(String backGroundImg) {
        this.backGroundImg = backGroundImg;
    }

    public void setDayBitmap(Bitmap dayBitmap) {
        this.dayBitmap = dayBitmap;
    }

    public void setLaneDirection(List<LaneDirection> laneDirection) {
        this.laneDirection = laneDirection;
    }

    public void setLaneExtInfos(List<LaneExtInfo> laneExtInfos) {
        this.laneExtInfos = laneExtInfos;
    }

    public void setLaneInfo(List<String> laneInfo) {
        this.laneInfo = laneInfo;
    }

    public void setLaneInfoAttr(List<Integer> laneInfoAttr) {
        this.laneInfoAttr = laneInfoAttr;
    }

    public void setLanes(List<Lane> lanes) {
        this.lanes = lanes;
    }

    public void setNightBitmap(Bitmap nightBitmap) {
        this.nightBitmap = nightBitmap;
    }
}
