// Stand-in for the HMS location kit's result: the fixes of one delivery.
package com.huawei.hms.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationResult {
    private final List<HWLocation> locations;

    public LocationResult(List<HWLocation> locations) {
        this.locations = locations == null ? Collections.emptyList() : Collections.unmodifiableList(locations);
    }

    public List<HWLocation> getHWLocationList() {
        return locations;
    }

    public List<Location> getLocations() {
        List<Location> list = new ArrayList<>(locations.size());
        for (HWLocation location : locations) {
            list.add(location.toLocation());
        }
        return list;
    }
}
