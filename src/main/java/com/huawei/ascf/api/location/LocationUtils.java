/*
 * Static helpers for the location code: coordinate range and type checks, two distance
 * calculations, dialog sizing, request ids, and conversion of an HWLocation into an Android
 * Location.
 */
package com.huawei.ascf.api.location;

import android.location.Location;
import android.text.TextUtils;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.GPSUtil;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.hms.location.HWLocation;
import com.huawei.hms.maps.common.util.DistanceCalculator;
import com.huawei.hms.maps.model.LatLng;

public class LocationUtils {
    private static final String tag = LocationUtils.class.getSimpleName();

    /**
     * Bounds are inclusive, so 90.0 is valid and 90.5 is not. NaN fails both comparisons and is
     * invalid; the same holds for longitude.
     */
    public static boolean isValidLatitude(double latitude) {
        return latitude >= -90.0 && latitude <= 90.0;
    }

    public static boolean isValidLongitude(double longitude) {
        return longitude >= -180.0 && longitude <= 180.0;
    }

    /**
     * Great-circle distance in km, or 0.0 when either point is null. For example, (0,0) to (0,1)
     * gives a ≈ 7.615e-5, then atan2 ≈ 0.008727 rad, for about 111.19 km.
     */
    public static double calculateDistanceKm(LatLng loc1, LatLng loc2) {
        if (loc1 == null || loc2 == null) {
            AscfTrace.i(tag, "calculatePositionsDistance param exist null");
            return 0.0;
        }
        double lat1 = Math.toRadians(loc1.latitude);
        double lon1 = Math.toRadians(loc1.longitude);
        double lat2 = Math.toRadians(loc2.latitude);
        double lon2 = Math.toRadians(loc2.longitude);

        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2)
                * Math.pow(Math.sin((lon2 - lon1) / 2), 2);
        // Haversine formula with an earth radius of 6371 km
        return 2 * 6371.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Exact, case-sensitive match, so "GCJ02" and null are both rejected.
     */
    public static boolean isValidCoordType(String coordType) {
        return TextUtils.equals(coordType, "gcj02")
                || TextUtils.equals(coordType, "wgs84");
    }

    /**
     * Null input gives NaN here, unlike the 0.0 returned by calculateDistanceKm.
     */
    public static double computeDistanceMeters(LatLng latLng1, LatLng latLng2) {
        if (latLng1 == null || latLng2 == null) {
            return Double.NaN;
        }
        return DistanceCalculator.computeDistanceBetween(latLng1, latLng2);
    }

    /**
     * Returns 90% of the screen width in pixels, truncated; for example, 1080 px gives 972.
     */
    public static int getDialogWidth() {
        return (int) (AscfFramework.getContext().getResources().getDisplayMetrics().widthPixels * 0.9f);
    }

    /**
     * For example, "getLocation" at 12345 ms gives "getLocation_12345".
     */
    public static String appendTimestamp(String prefixName) {
        return prefixName + "_" + System.currentTimeMillis();
    }

    /**
     * Copies only latitude and longitude. Inside China, according to GPSUtil.isOutOfChina, they
     * are shifted from WGS-84 to GCJ-02; elsewhere they pass through unchanged. A null input
     * yields a Location left at 0.0, 0.0.
     */
    public static Location toAndroidLocation(HWLocation hWLocation) {
        // LocationProvider传任意字符串即可
        Location androidLocation = new Location("LocationProvider");
        if (hWLocation == null) {
            return androidLocation;
        }
        double latitude = hWLocation.getLatitude();
        double longitude = hWLocation.getLongitude();
        if (!GPSUtil.isOutOfChina(hWLocation.getLatitude(), hWLocation.getLongitude())) {
            double[] resultGCJ = GPSUtil.wgs84ToGcj02(hWLocation.getLatitude(), hWLocation.getLongitude());
            latitude = resultGCJ[0];
            longitude = resultGCJ[1];
        }
        androidLocation.setLatitude(latitude);
        androidLocation.setLongitude(longitude);
        return androidLocation;
    }
}
