/*
 * Holds one traffic status span along the route: a status code, a pass-through time, float start
 * and end indexes, a length and its shape points. Getter and setter names differ from the field
 * names; for example, myShps sits behind getNaviLatlngList and myLength behind getLength. The
 * default shape list is an ArrayList, but setNaviLatlngList accepts only a CopyOnWriteArrayList.
 */
package com.huawei.hms.maps.adv.model.navi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapTrafficStatus {
    private int myStatus;

    private int throughTime;

    private float myStartIndex;

    private float myLength;

    private float myEndIndex;

    private List<NaviLatLng> myShps = new ArrayList<>();

    public float getLength() {
        return myLength;
    }

    public float getMyEndIndex() {
        return myEndIndex;
    }

    public List<NaviLatLng> getNaviLatlngList() {
        return this.myShps;
    }

    public float getStartIndex() {
        return myStartIndex;
    }

    public int getStatus() {
        return myStatus;
    }

    public int getThroughTime() {
        return throughTime;
    }

    /**
     * Takes an int, which is widened to the float field, so a fractional length cannot be set
     * through this method.
     */
    public void setLength(int length) {
        this.myLength = length;
    }

    public void setMyEndIndex(float myEndIndex) {
        this.myEndIndex = myEndIndex;
    }

    public void setMyStatus(int myStatus) {
        this.myStatus = myStatus;
    }

    public void setNaviLatlngList(CopyOnWriteArrayList<NaviLatLng> naviLatLngList) {
        this.myShps = naviLatLngList;
    }

    public void setStartIndex(float startIndex) {
        this.myStartIndex = startIndex;
    }

    public void setThroughTime(int throughTime) {
        this.throughTime = throughTime;
    }
}
