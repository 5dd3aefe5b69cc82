/*
 * Sends a full-screen guide segment to the GET_4K_LINK_DATA endpoint and returns the lane-segment
 * response, whose points are read as SdPlusLatLng. The static entry point forwards to one lazily
 * created instance. That instance runs the request inside the base client's log-push proxy. A
 * ClientAccessException becomes an empty response that carries the error code, so callers get a
 * response object instead of an exception.
 */
package com.huawei.hms.maps.adv.client;

import com.google.gson.reflect.TypeToken;
import com.huawei.hms.maps.adv.model.navi.FullScreenGuideSegment;
import com.huawei.hms.maps.adv.model.navi.LaneSegmentResp;
import com.huawei.hms.maps.adv.model.navi.SdPlusLatLng;
import com.huawei.hms.maps.foundation.client.BaseAbstractRequestClient;
import com.huawei.hms.maps.foundation.client.ClientAccessException;
import com.huawei.hms.maps.foundation.client.InvocationContext;
import com.huawei.hms.maps.foundation.consts.ApiInfoConsts;
import com.huawei.hms.maps.utils.LogM;

/**
 * 指引请求服务
 *
 */
public class LinkDataClient extends BaseAbstractRequestClient<FullScreenGuideSegment> {

    private static final String TAG = "LinkDataClient";

    private LinkDataClient() {
    }

    /**
     * Holder idiom: the JVM creates the instance once, on first access to this class, under
     * class-initialization locking.
     */
    static class InstanceHolder {
        private static final LinkDataClient instance = new LinkDataClient();
    }

    /**
     * 请求高精链路数据
     *
     * @param trafficSegment 请求的参数
     * @return 请求后的结果
     */
    public static LaneSegmentResp<SdPlusLatLng> getHdmiLinkData(FullScreenGuideSegment trafficSegment) {
        return getInstance().getHdmiLinkDataInfo(trafficSegment);
    }

    private LaneSegmentResp<SdPlusLatLng> getHdmiLinkDataInfo(FullScreenGuideSegment trafficSegment) {
        LogM.i(TAG, "getHdmiLinkDataInfo");
        InvocationContext<FullScreenGuideSegment> invocationContext = new InvocationContext<FullScreenGuideSegment>(ApiInfoConsts.GET_4K_LINK_DATA, trafficSegment);
        return createClientLogPushProxy(invocationContext).<LaneSegmentResp<SdPlusLatLng>>call(() -> {
            LaneSegmentResp<SdPlusLatLng> laneSegmentResp = new LaneSegmentResp<>();
            try {
                // The anonymous TypeToken keeps the generic argument SdPlusLatLng at runtime, so
                // the body is read as LaneSegmentResp<SdPlusLatLng> instead of losing it to
                // erasure.
                laneSegmentResp = send(invocationContext, new TypeToken<LaneSegmentResp<SdPlusLatLng>>() {
                }.getType());
            } catch (ClientAccessException e) {
                // On failure the empty response built above is returned with only the error code
                // set; the exception is logged, not rethrown.
                laneSegmentResp.updateReturnInfo(e.getErrorCode());
                LogM.e(TAG, e.toString(), true);
            }

            return laneSegmentResp;
        });
    }


    @Override
    protected String getLogTag() {
        return TAG;
    }

    private static LinkDataClient getInstance() {
        return LinkDataClient.InstanceHolder.instance;
    }

}
