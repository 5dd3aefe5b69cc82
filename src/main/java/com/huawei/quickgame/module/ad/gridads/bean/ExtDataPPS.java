package com.huawei.quickgame.module.ad.gridads.bean;

import java.util.List;

/**
 * The extData JSON of a grid ad served by PPS: its monitors, one per reported event type.
 */
public class ExtDataPPS {
    private List<Monitor> monitor;

    public List<Monitor> getMonitor() {
        return monitor;
    }

    public void setMonitor(List<Monitor> monitor) {
        this.monitor = monitor;
    }
}
