package com.huawei.hms.maps.adv.model;

import com.huawei.hms.maps.foundation.dto.BaseResponseDTO;

import java.util.ArrayList;
import java.util.List;

/** The server's link data for a set of lane segments, and whether it was fetched. */
public class LinkData extends BaseResponseDTO {
    private List<LaneSegment> laneSegments = new ArrayList<>();
    private transient boolean success;

    public List<LaneSegment> getLaneSegments() { return laneSegments; }
    public void setLaneSegments(List<LaneSegment> segments) { this.laneSegments = segments; }
    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
}
