// Stand-in for the HMS location kit's result: the fixes of one delivery.
package com.huawei.hms.location;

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
}
