// Stand-in for the map kit's style: the JSON style text the app sets.
package com.huawei.hms.maps.model;

public final class MapStyleOptions {
    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
