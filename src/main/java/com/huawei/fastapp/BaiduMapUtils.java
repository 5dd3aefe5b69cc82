/*
 * Static helpers around the Baidu map SDK, with no state kept between calls. Two converters turn
 * source coordinates into Baidu coordinates. An enum and a lookup map integer operation codes to
 * location page classes. Two methods take an OpenLocationBean and either recentre a MapView on its
 * point and zoom, or replace the map's overlays with a single marker at that point.
 */
package com.huawei.fastapp;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.huawei.fastapp.api.module.location.ChooseLocationPage;
import com.huawei.fastapp.api.module.location.OpenLocationBean;
import com.huawei.fastapp.api.module.location.OpenLocationModule;

/**
 *
 * base location support class
 */

public class BaiduMapUtils {
    public static final String TAG = "BaiduLocationUtils";

    /**
     * LocationActivityType
     */

    public enum LocationActivityType {
        /**
         * Codes must stay unique, because findActivityClass returns the first constant whose code
         * matches.
         */
        OPEN_LOCATION(1, OpenLocationModule.class),

        CHOOSE_LOCATION(2, ChooseLocationPage.class);
        public int code;

        public Class<? extends LocationView> pageClass;

        private LocationActivityType(int code, Class<? extends LocationView> pageClass) {
            this.code = code;
            this.pageClass = pageClass;
        }
    }

    /**
     * Convert it to Baidu longitude and latitude.
     *
     * @param cd Original coordinates
     */
    public static LatLng toBaiduCoordinate(LatLng cd) {
        // Treats the input as COMMON type and returns what convert() yields; a fresh converter per
        // call means no source or point carries over between calls.
        return new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON).coord(cd).convert();
    }

    /**
     * GPS  coordinate to bd09 coordinate.
     *
     * @param lat latitude GPS latitude
     * @param lng longitude GPS longitude
     */
    public static LatLng gpsToBd09(double lat, double lng) {
        // Runs two conversions on one converter: first from GPS, then that result is fed back in
        // with BD09LL as the source type, and the second conversion's output is returned.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        LatLng sourceLatLng = new LatLng(lat, lng);
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();
        converter.from(CoordinateConverter.CoordType.BD09LL).coord(desLatLng);
        return converter.convert();
    }

    /**
     * Find the location page from the code.
     *
     * @param code Operation event code
     */
    public static Class<? extends LocationView> findActivityClass(int code) {
        // Linear scan over the two constants; an unknown code such as 3 falls through to null, so
        // callers must check the result.
        for (LocationActivityType activityType : LocationActivityType.values()) {
            if (activityType.code == code) {
                return activityType.pageClass;
            }
        }
        return null;
    }

    public static void moveMapTo(MapView map, OpenLocationBean mapBean) {
        // Does nothing, silently, if the view, its BaiduMap or the bean is missing.
        if (map == null || map.getMap() == null || mapBean == null) {
            return;
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        double latitude = mapBean.getLatitude();
        double longitude = mapBean.getLongitude();
        LatLng latLng = new LatLng(latitude, longitude);
        // Only target and zoom come from the bean; every other status field keeps the builder's
        // default.
        MapStatus mapStatus = builder.target(latLng).zoom(mapBean.getZoomLevel()).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        map.getMap().setMapStatus(mapStatusUpdate);
    }

    public static void addMarker(MapView map, OpenLocationBean mapBean) {
        if (map == null || map.getMap() == null || mapBean == null) {
            return;
        }
        double latitude = mapBean.getLatitude();
        double longitude = mapBean.getLongitude();
        LatLng latLng = new LatLng(latitude, longitude);
        // Clearing first removes earlier overlays, so repeated calls leave one marker instead of
        // stacking them.
        map.getMap().clear();
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.location_mask);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(bitmap);
        map.getMap().addOverlay(markerOptions);
    }
}
