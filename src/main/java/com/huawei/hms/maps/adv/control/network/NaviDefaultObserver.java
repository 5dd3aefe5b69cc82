/*
 * Receives the lane-segment response for navigation and hands the result to the render
 * controller's cache. onSuccess turns the response's segment list into LaneSegment objects and
 * wraps them in a LaneSegmentParent. Each segment carries its link id, lane numbers, road type,
 * converted points with a per-point crossing direction, style and lane amounts. A null response or
 * null data caches null, while an empty conversion or a failure caches a LaneSegmentParent built
 * with false. When the controller given to the constructor is null, each outcome is only logged.
 */
package com.huawei.hms.maps.adv.control.network;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.huawei.hms.maps.adv.control.NaviMapRenderController;
import com.huawei.hms.maps.adv.model.LaneSegment;
import com.huawei.hms.maps.adv.model.navi.LaneSegmentParent;
import com.huawei.hms.maps.adv.model.navi.LaneSegmentResp;
import com.huawei.hms.maps.adv.model.navi.NaviSegmentWithExtraParam;
import com.huawei.hms.maps.adv.model.navi.SdPlusLatLng;
import com.huawei.hms.maps.utils.LogM;

import java.util.List;

/**
 * 车道数据请求回调
 *
 */
public class NaviDefaultObserver extends ResponseObserver<LaneSegmentResp> {

    private static final String TAG = "NaviDefaultObserver";

    private NaviMapRenderController hdmiDataHelper;

    /**
     * 构造函数
     */
    public NaviDefaultObserver(NaviMapRenderController hdmiDataHelper) {
        this.hdmiDataHelper = hdmiDataHelper;
    }

    private LaneSegmentParent convert(LaneSegmentResp body, int laneStyle) {
        // Style 1 first checks the response's exist flag and yields null when it is false; any
        // other style converts directly.
        LaneSegment[] laneSegments = laneStyle == 1 ? getMappingData(body) : getLaneSegment(body);
        // A null or empty array gives null, which onSuccess replaces with a LaneSegmentParent
        // built with false.
        if (laneSegments != null && laneSegments.length > 0) {
            return new LaneSegmentParent(body, laneSegments);
        } else {
            return null;
        }
    }

    private <T> LaneSegment[] getLaneSegment(LaneSegmentResp<T> body) {
        LaneSegmentResp.LaneSegmentData data = body.getData();
        // Missing data or a missing segment list gives an empty array, which convert treats the
        // same as no data.
        if (data == null || data.getLaneSegments() == null) {
            return new LaneSegment[0];
        }

        LaneSegment[] laneSegment = new LaneSegment[data.getLaneSegments().size()];
        List<NaviSegmentWithExtraParam> laneSegmentList = data.getLaneSegments();
        for (int laneIndex = 0; laneIndex < laneSegmentList.size(); laneIndex++) {
            LaneSegment segment = new LaneSegment();
            NaviSegmentWithExtraParam<T> laneSegmentParam = laneSegmentList.get(laneIndex);
            segment.linkId(laneSegmentParam.getLinkId());
            // Lane numbers are copied into a boxed array in list order.
            Integer[] indexes = new Integer[laneSegmentParam.getLaneNums().size()];
            for (int n = 0; n < laneSegmentParam.getLaneNums().size(); n++) {
                indexes[n] = laneSegmentParam.getLaneNums().get(n);
            }
            segment.addLaneNumbers(indexes);
            segment.roadType(laneSegmentParam.getRoadType());
            List<T> latLngMs = laneSegmentParam.getPoints();
            Pair[] points = new Pair[latLngMs.size()];
            for (int pointIndex = 0; pointIndex < latLngMs.size(); pointIndex++) {
                T t = latLngMs.get(pointIndex);
                SdPlusLatLng latLngM = null;
                // A point that is not an SdPlusLatLng leaves its slot in the pair array null and
                // adds no point type, so there can be fewer point types than points.
                if (t instanceof SdPlusLatLng) {
                    latLngM = (SdPlusLatLng) t;
                }
                if (latLngM != null) {
                    // Each pair holds the converted coordinate and the point's own index from the
                    // response.
                    points[pointIndex] = new Pair<>(com.huawei.hms.maps.adv.utils.LatLngConverter.convert(latLngM), latLngM.getIndex());
                    SdPlusLatLng point = (SdPlusLatLng) t;
                    // The point type is -1 heading toward the crossing, 1 moving away and 0
                    // otherwise. Toward is checked first, so a point flagged both ways counts as
                    // -1.
                    if (point.isTowardsCross()) {
                        segment.addPointType(-1);
                    } else if (point.isAwayCross()) {
                        segment.addPointType(1);
                    } else {
                        segment.addPointType(0);
                    }
                }
            }

            segment.addPoint(points);
            segment.innerLink(laneSegmentParam.isInnerLink());
            segment.styleId(laneSegmentParam.getStyleId());
            List<Integer> laneAmount4K = laneSegmentParam.getLaneAmount4K();
            // Lane amounts are applied only when the list holds exactly two values, passed in list
            // order.
            if (laneAmount4K != null && !laneAmount4K.isEmpty() && laneAmount4K.size() == 2) {
                segment.laneAmount4K(new int[]{laneAmount4K.get(0), laneAmount4K.get(1)});
                segment.laneAmount(laneAmount4K.get(0), laneAmount4K.get(1));
                segment.setMLaneAmount4K(segment.getLaneAmount4K());
            }
            segment.getIndexes();
            segment.setMLinkId(laneSegmentParam.getLinkId());
            segment.setMIndexes(segment.getIndexes());
            laneSegment[laneIndex] = segment;
        }

        return laneSegment;
    }

    private LaneSegment[] getMappingData(LaneSegmentResp body) {
        return body.isExist() ? getLaneSegment(body) : null;
    }


    @Override
    public void onFail(int resultCode, @NonNull ResponseData response, String errorMessage) {
        LogM.e(TAG, "onFail -->code:" + resultCode);
        if (hdmiDataHelper != null) {
            hdmiDataHelper.cacheHdmiData(new LaneSegmentParent(false));
        } else {
            LogM.i(TAG, "hdmiDataHelper is null");
        }
    }

    @Override
    public void onSuccess(LaneSegmentResp laneSegmentRespMappingData) {
        if (laneSegmentRespMappingData == null || laneSegmentRespMappingData.getData() == null) {
            LogM.e(TAG, "onSuccess, response or data is null");
            if (hdmiDataHelper != null) {
                hdmiDataHelper.cacheHdmiData(null);
            } else {
                LogM.i(TAG, "hdmiDataHelper is null");
            }
            return;
        }

        LogM.i(TAG, "onSuccess");
        // Style 2 skips getMappingData's exist check and converts the segment list directly.
        LaneSegmentParent laneSegmentParent = convert(laneSegmentRespMappingData, 2);
        if (laneSegmentParent == null) {
            laneSegmentParent = new LaneSegmentParent(false);
        }

        if (hdmiDataHelper != null) {
            hdmiDataHelper.cacheHdmiData(laneSegmentParent);
        } else {
            LogM.i(TAG, "hdmiDataHelper is null");
        }

    }
}
