/*
 * Models a lane segment service response on top of ResponseData: an exists flag, an SDP enable
 * flag and a data block typed by T. LaneSegmentData holds the lane index, the side flag, segments
 * with extra parameters, hint points, polygon ids and side-lane infos. LaneSegmentParent reads
 * these through getData() to build its result. Both flags default to false, so a response that
 * omits them reads as not existing with SDP disabled.
 */
package com.huawei.hms.maps.adv.model.navi;

import com.huawei.hms.maps.adv.control.network.ResponseData;

import java.util.List;

public class LaneSegmentResp<T> extends ResponseData {
    /**
     * 是否存在
     */
    private boolean isExist = false;

    /**
     * 是否启用SDP
     */
    private boolean sdpEnable = false;

    private LaneSegmentData<T> data;


    public static class LaneSegmentData<T> {

        private int laneIndex;

        private boolean isLeft;

        /**
         * Under Gson's default naming, the field name naviSegments sets the JSON key, while its
         * accessors are named getLaneSegments and setLaneSegments.
         */
        private List<NaviSegmentWithExtraParam<T>> naviSegments;

        private FullScreenHintPoints fullScreenHintPoints;

        private List<String> polygonIds;

        private List<FullScreenGuideSegmentWithSideLaneInfo.HdmiSideLaneInfosBean> sideLaneInfos;

        public FullScreenHintPoints getFullScreenHintPoints() {
            return fullScreenHintPoints;
        }

        public int getLaneIndex() {
            return laneIndex;
        }

        public List<NaviSegmentWithExtraParam<T>> getLaneSegments() {
            return naviSegments;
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

        public void setFullScreenHintPoints(FullScreenHintPoints fullScreenHintPoints) {
            this.fullScreenHintPoints = fullScreenHintPoints;
        }

        public void setLaneIndex(int laneIndex) {
            this.laneIndex = laneIndex;
        }

        public void setLaneSegments(List<NaviSegmentWithExtraParam<T>> laneSegments) {
            this.naviSegments = laneSegments;
        }

        public void setLeft(boolean isLeft) {
            this.isLeft = isLeft;
        }

        public void setPolygonIds(List<String> polygonIds) {
            this.polygonIds = polygonIds;
        }

        public void setSideLaneInfos(List<FullScreenGuideSegmentWithSideLaneInfo.HdmiSideLaneInfosBean> sideLaneInfos) {
            this.sideLaneInfos = sideLaneInfos;
        }
    }

    /**
     * Returns null when no data block was set or parsed. LaneSegmentParent's copying constructor
     * needs it to be non-null.
     */
    public LaneSegmentData getData() {
        return data;
    }

    public boolean isExist() {
        return isExist;
    }

    public boolean isSdpEnable() {
        return sdpEnable;
    }

    public void setData(LaneSegmentData data) {
        this.data = data;
    }

    public void setExist(boolean exist) {
        isExist = exist;
    }

    public void setSdpEnable(boolean sdpEnable) {
        this.sdpEnable = sdpEnable;
    }
}
