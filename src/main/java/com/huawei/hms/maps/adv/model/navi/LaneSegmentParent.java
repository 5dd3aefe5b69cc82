/*
 * Wraps the result of a lane segment request: a success flag, side and SDP flags, lane index and
 * count, hint points, a LaneSegment array, side-lane infos and polygon ids. The boolean
 * constructor builds a bare result that sets only the success flag, leaving laneIndex at -1,
 * laneNum at 0 and the other fields null. The response constructor copies fields out of a
 * LaneSegmentResp and marks the result as successful. The LaneSegment array is cloned on the way
 * in and out, so callers cannot change the stored array. The lists are stored as the same
 * references the response returns.
 */
package com.huawei.hms.maps.adv.model.navi;

import com.huawei.hms.maps.adv.model.LaneSegment;

import java.util.List;

public class LaneSegmentParent {
    /**
     * 是否获取数据
     */
    private boolean isSucc;

    /**
     * 车道数
     */
    private int laneNum = 0;

    private boolean isLeft;

    private int laneIndex = -1;

    private FullScreenHintPoints fullScreenHintPoints;

    private LaneSegment[] laneSegmentArray;

    private boolean sdpEnable;

    private List<FullScreenGuideSegmentWithSideLaneInfo.HdmiSideLaneInfosBean> sideLaneInfos;

    private List<String> polygonIds;

    public FullScreenHintPoints getFullScreenHintPoints() {
        return this.fullScreenHintPoints;
    }

    public int getLaneIndex() {
        return this.laneIndex;
    }

    public int getLaneNum() {
        return laneNum;
    }

    /**
     * Leaves laneSegmentArray null, and getLaneSegmentArray turns that into an empty array.
     */
    public LaneSegmentParent(boolean isSucc) {
        this.isSucc = isSucc;
    }

    /**
     * Requires a response whose getData() is non-null and a non-null array, or a
     * NullPointerException is thrown. laneNum is set to 0 here and is not taken from the response.
     */
    public LaneSegmentParent(LaneSegmentResp laneSegmentResp, LaneSegment[] laneSegmentArray) {
        this.isLeft = laneSegmentResp.getData().isLeft();
        this.sdpEnable = laneSegmentResp.isSdpEnable();
        this.laneNum = 0;
        this.laneIndex = laneSegmentResp.getData().getLaneIndex();
        this.fullScreenHintPoints = laneSegmentResp.getData().getFullScreenHintPoints();
        this.laneSegmentArray = laneSegmentArray.clone();
        this.isSucc = true;
        this.polygonIds = laneSegmentResp.getData().getPolygonIds();
        this.sideLaneInfos = laneSegmentResp.getData().getSideLaneInfos();
    }

    public LaneSegment[] getLaneSegmentArray() {
        // The clone is shallow: the array is new, but its LaneSegment elements are shared with the
        // stored array.
        if (laneSegmentArray == null) {
            return new LaneSegment[0];
        } else {
            return this.laneSegmentArray.clone();
        }
    }

    public List<String> getPolygonIds() {
        return polygonIds;
    }

    public List<FullScreenGuideSegmentWithSideLaneInfo.HdmiSideLaneInfosBean> getSideLaneInfos() {
        return sideLaneInfos;
    }

    public boolean isLeft() {
        return isLeft;
    }

    public boolean isSdpEnable() {
        return sdpEnable;
    }

    public boolean isSucc() {
        return isSucc;
    }

    public void setFullScreenHintPoints(FullScreenHintPoints fullScreenHintPoints) {
        this.fullScreenHintPoints = fullScreenHintPoints;
    }

    public void setLaneIndex(int laneIndex) {
        this.laneIndex = laneIndex;
    }

    public void setLaneNum(int laneNum) {
        this.laneNum = laneNum;
    }

    public void setLaneSegmentArray(LaneSegment[] laneSegmentArray) {
        this.laneSegmentArray = laneSegmentArray.clone();
    }

    public void setLeft(boolean isLeft) {
        this.isLeft = isLeft;
    }

    public void setPolygonIds(List<String> polygonIds) {
        this.polygonIds = polygonIds;
    }

    public void setSdpEnable(boolean sdpEnable) {
        this.sdpEnable = sdpEnable;
    }

    public void setSideLaneInfos(List<FullScreenGuideSegmentWithSideLaneInfo.HdmiSideLaneInfosBean> sideLaneInfos) {
        this.sideLaneInfos = sideLaneInfos;
    }
}
