package com.huawei.quickgame.module.ad.gridads.bean;

import java.util.List;

/**
 * The extData JSON of a grid ad served by GEP: its track URLs, one per event.
 */
public class ExtDataGEP {
    private List<EventTrack> trackUrls;

    public List<EventTrack> getTrackUrls() {
        return trackUrls;
    }

    public void setTrackUrls(List<EventTrack> trackUrls) {
        this.trackUrls = trackUrls;
    }
}
