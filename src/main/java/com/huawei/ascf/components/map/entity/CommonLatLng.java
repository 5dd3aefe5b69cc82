/*
 * Holds one latitude/longitude pair, turns it into the map SDK's LatLng, checks that it lies
 * within ±90 and ±180, and compares two pairs coordinate by coordinate through
 * NumberUtil.isDoubleEqual rather than ==.
 */
package com.huawei.ascf.components.map.entity;

import androidx.annotation.Nullable;

import com.huawei.ascf.common.utils.NumberUtil;
import com.huawei.hms.maps.model.LatLng;

import java.util.Objects;

public class CommonLatLng {
    private double latitude;
    private double longitude;

    /**
     * Values are stored as given, with no range check; call isValid to test them.
     */
    public CommonLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }

    public boolean isValid() {
        // Bounds are inclusive, so (90, 180) and (-90, -180) pass while (90.5, 0) fails; NaN fails
        // every comparison and so is never valid.
        return latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Also rejects null, since instanceof is false for it.
        if (!(obj instanceof CommonLatLng)) {
            return false;
        }
        CommonLatLng other = (CommonLatLng) obj;
        if (!NumberUtil.isDoubleEqual(other.latitude, this.latitude) || !NumberUtil.isDoubleEqual(other.longitude, this.longitude)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.latitude, this.longitude);
    }
}
