/*
 * Holds the two values of a map style request, a long SDK version and a scenario string, through
 * plain accessors that store whatever they are given without checks.
 */
package com.huawei.hms.maps.provider.client.mapstyle.dto;

/**
 * MapStyleRequestDTO
 *
 */
public class MapStyleRequestDTO {
    /**
     * Map SDK version
     */
    private long mapSDKVersion;

    private String scenario;

    public long getMapSDKVersion() {
        return mapSDKVersion;
    }

    public String getScenario() {
        return scenario;
    }

    public void setMapSDKVersion(long mapSDKVersion) {
        this.mapSDKVersion = mapSDKVersion;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }
}
