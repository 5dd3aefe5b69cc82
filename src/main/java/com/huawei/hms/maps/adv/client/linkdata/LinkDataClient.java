/*
 * Fetches link data for a lane segment set from one of two endpoints, GET_4K_LINK_DATA or
 * GET_LINK_DATA, through one lazily created client. Each static entry builds an InvocationContext
 * for its endpoint and runs the send inside the base client's log-push proxy. It returns a
 * LinkData whose success flag tells the caller whether the request went through. A
 * ClientAccessException is logged and never propagated.
 */
package com.huawei.hms.maps.adv.client.linkdata;

import com.huawei.hms.maps.adv.model.LaneSegmentSet;
import com.huawei.hms.maps.adv.model.LinkData;
import com.huawei.hms.maps.foundation.client.BaseAbstractRequestClient;
import com.huawei.hms.maps.foundation.client.ClientAccessException;
import com.huawei.hms.maps.foundation.client.InvocationContext;
import com.huawei.hms.maps.foundation.consts.ApiInfoConsts;
import com.huawei.hms.maps.utils.LogM;

/**
 * 高精数据服务
 *
 */
public class LinkDataClient extends BaseAbstractRequestClient<LaneSegmentSet> {
    private LinkDataClient() {
    }

    /**
     * Holder idiom: the JVM creates the single instance on first access to this class, once, under
     * class-initialization locking.
     */
    static class InstanceHolder {
        private static final LinkDataClient instance = new LinkDataClient();
    }

    /**
     * @param laneSegmentSet laneSegmentSet
     * @return LinkData
     */
    public static LinkData getHdmiLinkData(LaneSegmentSet laneSegmentSet) {
        return getInstance().fetchHdmiLinkData(laneSegmentSet);
    }

    /**
     * @param laneSegmentSet laneSegmentSet
     * @return LinkData
     */
    public static LinkData getLinkData(LaneSegmentSet laneSegmentSet) {
        return getInstance().fetchLinkData(laneSegmentSet);
    }

    @Override
    public String getLogTag() {
        return "LinkDataClient";
    }


    private static LinkDataClient getInstance() {
        return LinkDataClient.InstanceHolder.instance;
    }


    private LinkData fetchHdmiLinkData(LaneSegmentSet laneSegmentSet) {
        InvocationContext<LaneSegmentSet> invocationContext = new InvocationContext<LaneSegmentSet>(ApiInfoConsts.GET_4K_LINK_DATA, laneSegmentSet);
        // The send is passed as a lambda, so the proxy built for this context runs it and returns
        // its LinkData.
        return createClientLogPushProxy(invocationContext).<LinkData>call(() -> sendHdmiLinkData(invocationContext));
    }

    private LinkData fetchLinkData(LaneSegmentSet laneSegmentSet) {
        InvocationContext<LaneSegmentSet> invocationContext = new InvocationContext<LaneSegmentSet>(ApiInfoConsts.GET_LINK_DATA, laneSegmentSet);
        return createClientLogPushProxy(invocationContext ).<LinkData>call(() -> sendLinkData(invocationContext));
    }

    private LinkData sendLinkData(InvocationContext<LaneSegmentSet> invocationContext) {
        // Starting from an empty LinkData means a failed send still returns a non-null object with
        // success false; on success the flag is set on the deserialized result instead.
        LinkData linkData = new LinkData();
        try {
            linkData = send(invocationContext, LinkData.class);
            linkData.setSuccess(true);
        } catch (ClientAccessException e) {
            linkData.setSuccess(false);
            LogM.e("LinkDataClient", e.toString(), true);
        }

        return linkData;

    }

    /**
     * Same steps as sendLinkData; only the endpoint in the context differs, and the caller chooses
     * it.
     */
    private LinkData sendHdmiLinkData(InvocationContext<LaneSegmentSet> invocationContext) {
        LinkData linkData = new LinkData();
        try {
            linkData = send(invocationContext, LinkData.class);
            linkData.setSuccess(true);
        } catch (ClientAccessException e) {
            linkData.setSuccess(false);
            LogM.e("LinkDataClient", e.toString(), true);
        }

        return linkData;

    }


}
