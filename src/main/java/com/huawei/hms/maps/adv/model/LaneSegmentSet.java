package com.huawei.hms.maps.adv.model;

import com.huawei.hms.maps.foundation.dto.RequestIdCarrier;

import java.util.ArrayList;
import java.util.List;

/** A link data request: the link ids asked for, with the request id the client sets. */
public class LaneSegmentSet implements RequestIdCarrier {
    private String requestId;
    private List<String> linkIds = new ArrayList<>();

    public String getRequestId() { return requestId; }
    @Override public void setRequestId(String requestId) { this.requestId = requestId; }
    public List<String> getLinkIds() { return linkIds; }
    public void setLinkIds(List<String> linkIds) { this.linkIds = linkIds; }
}
