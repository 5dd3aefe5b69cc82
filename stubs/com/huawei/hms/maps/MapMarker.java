// Stand-in for the map engine's marker element: the id that ties it to the kit's marker.
package com.huawei.hms.maps;

public class MapMarker {
    private final String id;

    public MapMarker(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
