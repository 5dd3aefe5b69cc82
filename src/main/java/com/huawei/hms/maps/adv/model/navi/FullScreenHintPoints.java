/*
 * Groups the two kinds of full-screen hint point lists, lane change and turn point, each a list of
 * float lists. LaneSegmentParent takes an instance from the response data.
 */
package com.huawei.hms.maps.adv.model.navi;

import androidx.annotation.NonNull;

import java.util.List;

public class FullScreenHintPoints {
    private List<List<Float>> laneChange;

    private List<List<Float>> turnPoint;

    @NonNull
    public List<List<Float>> getLaneChange() {
        return laneChange;
    }

    @NonNull
    public List<List<Float>> getTurnPoint() {
        return turnPoint;
    }

    public void setLaneChange(List<List<Float>> laneChange) {
        this.laneChange = laneChange;
    }

    public void setTurnPoint(List<List<Float>> turnPoint) {
        this.turnPoint = turnPoint;
    }
}
