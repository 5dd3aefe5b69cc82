/*
 * Adds side-lane geometry to a full-screen guide segment as a three-level bean tree. The top level
 * is a list of side-lane infos, each info holds a list of side-lane segments, and each segment
 * holds a link id, an int direction value, and separate start and end point beans with latitude
 * and longitude. LaneSegmentResp and LaneSegmentParent also carry lists of HdmiSideLaneInfosBean,
 * so the nested classes are used outside this subclass. Every level is a plain getter and setter
 * holder with no validation.
 */
package com.huawei.hms.maps.adv.model.navi;

import java.util.ArrayList;
import java.util.List;

public class FullScreenGuideSegmentWithSideLaneInfo extends FullScreenGuideSegment {

    /**
     * Starts empty. The setter swaps the whole list, so a list obtained earlier from the getter no
     * longer belongs to this segment.
     */
    private List<HdmiSideLaneInfosBean> sideLaneInfos = new ArrayList<>();

    public List<HdmiSideLaneInfosBean> getSideLaneInfos() {
        return sideLaneInfos;
    }

    public void setSideLaneInfos(List<HdmiSideLaneInfosBean> sideLaneInfos) {
        this.sideLaneInfos = sideLaneInfos;
    }

    /**
     * Static nested, so it can be created and parsed without an enclosing segment, as the response
     * and parent classes do.
     */
    public static class HdmiSideLaneInfosBean {
        private List<HdmiSideLaneSegmentsBean> sideLaneSegments = new ArrayList<>();

        public List<HdmiSideLaneSegmentsBean> getSideLaneSegments() {
            return sideLaneSegments;
        }

        public void setSideLaneSegments(List<HdmiSideLaneSegmentsBean> sideLaneSegments) {
            this.sideLaneSegments = sideLaneSegments;
        }

        public static class HdmiSideLaneSegmentsBean {
            private int dir4k;
            private HdmiEndPointBean endPoint;
            private String linkId;
            private HdmiStartPointBean startPoint;

            public int getDir4k() {
                return dir4k;
            }

            public HdmiEndPointBean getEndPoint() {
                return endPoint;
            }

            public String getLinkId() {
                return linkId;
            }

            public HdmiStartPointBean getStartPoint() {
                return startPoint;
            }

            public void setDir4k(int dir4k) {
                this.dir4k = dir4k;
            }

            public void setEndPoint(HdmiEndPointBean endPoint) {
                this.endPoint = endPoint;
            }

            public void setLinkId(String linkId) {
                this.linkId = linkId;
            }

            public void setStartPoint(HdmiStartPointBean startPoint) {
                this.startPoint = startPoint;
            }

            /**
             * The start and end point beans have identical fields but distinct types, so one
             * cannot be passed where the other is expected. lat and lng are boxed Double and stay
             * null when never set or absent from the input.
             */
            public static class HdmiStartPointBean {
                private Double lat;
                private Double lng;

                public Double getLat() {
                    return lat;
                }

                public Double getLng() {
                    return lng;
                }

                public void setLat(Double lat) {
                    this.lat = lat;
                }

                public void setLng(Double lng) {
                    this.lng = lng;
                }
            }
            public static class HdmiEndPointBean {
                private Double lat;
                private Double lng;

                public Double getLat() {
                    return lat;
                }

                public Double getLng() {
                    return lng;
                }

                public void setLat(Double lat) {
                    this.lat = lat;
                }

                public void setLng(Double lng) {
                    this.lng = lng;
                }
            }
        }
    }
}
