/*
 * Holds only String constants naming map attribute keys, event names and provider identifiers.
 * Several keys come in two spellings that differ only in letter case, such as enableRotate and
 * enablerotate, and String.equals treats those as distinct. Several event constants share one
 * value under two names, so either name matches the same incoming string.
 */
package com.huawei.fastapp;

/**
 * map engine constants2
 */
public class MapConstants2 {

    public static final String MY_LOCATION_STROKE_COLOR_KEY = "mylocationStrokeColor";

    /**
     * Lower-case twin of ENABLE_OVERLOOKING_KEY; a case-sensitive comparison will not match one
     * against the other.
     */
    public static final String ENABLE_OVERLOOKING_LOWER_KEY = "enableoverlooking";

    public static final String ENABLE_ROTATE_KEY = "enableRotate";

    public static final String ENABLE_SATELLITE_KEY = "enableSatellite";

    public static final String SETTING_KEY = "setting";

    /**
     * This value is a prefix of PROVIDER_LIMAN_INDOOR, so only an exact comparison keeps the two
     * providers apart; a startsWith test would match both.
     */
    public static final String PROVIDER_LIMAN = "liman";

    public static final String ON_MENU_PRESS_EVENT = "onMenuPress";

    public static final String PROVIDER_TENGXUN = "tengxun";

    public static final String SOUTHWEST_KEY = "southwest";

    public static final String LATITUDE_KEY = "latitude";

    public static final String LONGITUDE_KEY = "longitude";

    public static final String POI_NAME_KEY = "poiName";

    /**
     * Lower-case form of SHOW_LOCATION_KEY, and distinct from SHOW_MY_LOCATION_KEY, whose value
     * has my in the middle.
     */
    public static final String SHOW_LOCATION_LOWER_KEY = "showlocation";

    /**
     * Same value as MARKER_TAP_EVENT, markertap.
     */
    public static final String MARKER_TAP_ALT_EVENT = "markertap";

    public static final String OVERLOOKING_KEY = "overlooking";

    /**
     * Lower-case twin of INCLUDE_POINTS_KEY.
     */
    public static final String INCLUDE_POINTS_LOWER_KEY = "includepoints";

    public static final String CONTROLS_KEY = "controls";

    /**
     * Same value as TAP_EVENT; the two names are interchangeable in any string comparison.
     */
    public static final String TAP_ALT_EVENT = "tap";

    public static final String DETAIL_KEY = "detail";

    public static final String COVERS_KEY = "covers";

    public static final String MY_LOCATION_FILL_COLOR_KEY = "mylocationFillColor";

    public static final String SHOW_LOCATION_KEY = "showLocation";

    public static final String NAME_KEY = "name";

    public static final String ROTATE_KEY = "rotate";

    public static final String POI_TAP_EVENT = "poitap";

    public static final String KEYBOARD_KEY = "keyboard";

    public static final String PROVIDER_BAIDU = "baidu";

    public static final String RETURN_KEY = "return";

    public static final String SHOW_COMPASS_KEY = "showCompass";

    public static final String ENABLE_SCROLL_KEY = "enableScroll";

    public static final String CLICK_BACK_ITEM_KEY = "clickbackitem";

    public static final String PROVIDER_LIMAN_INDOOR = "liman_indoor";

    public static final String PROVIDER_GAODE = "gaode";

    public static final String CALLOUT_TAP_EVENT = "callouttap";

    public static final String MARKERS_KEY = "markers";

    public static final String REGION_CHANGE_EVENT = "regionchange";

    public static final String START_TRACKING_TOUCH_EVENT = "startTrackingTouch";

    public static final String DATA_KEY = "data";

    public static final String CIRCLES_KEY = "circles";

    public static final String SCALE_KEY = "scale";

    public static final String MARKER_TAP_EVENT = "markertap";

    public static final String POI_ID_KEY = "poiId";

    public static final String NORTHEAST_KEY = "northeast";

    /**
     * Lower-case twin of ENABLE_SCROLL_KEY.
     */
    public static final String ENABLE_SCROLL_LOWER_KEY = "enablescroll";

    /**
     * The value is all lower case, coordtype, and has no camel-case variant in this class.
     */
    public static final String COORD_TYPE_KEY = "coordtype";

    public static final String SHOW_MY_LOCATION_KEY = "showmylocation";

    public static final String CONTROL_TAP_EVENT = "controltap";

    public static final String ENABLE_3D_KEY = "enable3D";

    /**
     * Lower-case twin of ENABLE_ZOOM_KEY.
     */
    public static final String ENABLE_ZOOM_LOWER_KEY = "enablezoom";

    public static final String TAP_EVENT = "tap";

    public static final String GROUND_OVERLAYS_KEY = "groundoverlays";

    /**
     * Same value as CONTROL_TAP_EVENT.
     */
    public static final String CONTROL_TAP_ALT_EVENT = "controltap";

    public static final String POLYGONS_KEY = "polygons";

    public static final String SHOW_SCALE_KEY = "showScale";

    /**
     * Same value as CALLOUT_TAP_EVENT.
     */
    public static final String CALLOUT_TAP_ALT_EVENT = "callouttap";

    /**
     * Same value as REGION_CHANGE_EVENT.
     */
    public static final String REGION_CHANGE_ALT_EVENT = "regionchange";

    public static final String POLYLINES_KEY = "polylines";

    /**
     * Lower-case twin of ENABLE_ROTATE_KEY.
     */
    public static final String ENABLE_ROTATE_LOWER_KEY = "enablerotate";

    public static final String LABEL_TAP_EVENT = "labeltap";

    public static final String UPDATED_EVENT = "updated";

    public static final String INCLUDE_POINTS_KEY = "includePoints";

    /**
     * Lower-case twin of SHOW_COMPASS_KEY.
     */
    public static final String SHOW_COMPASS_LOWER_KEY = "showcompass";

    public static final String LAYER_STYLE_KEY = "layerStyle";

    public static final String STOP_TRACKING_TOUCH_EVENT = "stopTrackingTouch";

    public static final String ENABLE_ZOOM_KEY = "enableZoom";

    /**
     * Singular key, separate from the plural POLYLINES_KEY; the two strings never match each
     * other.
     */
    public static final String POLYLINE_KEY = "polyline";

    public static final String ERR_MSG_KEY = "errMsg";

    public static final String ENABLE_OVERLOOKING_KEY = "enableOverlooking";

    /**
     * Lower-case twin of ENABLE_SATELLITE_KEY.
     */
    public static final String ENABLE_SATELLITE_LOWER_KEY = "enablesatellite";

    /**
     * A full application-state event name in a naming style unlike the short lower-case map
     * events; APP_ACTIVE_EVENT holds the matching active-state name.
     */
    public static final String APP_RESIGN_EVENT = "WXApplicationWillResignActiveEvent";

    public static final String ENABLE_TRAFFIC_KEY = "enableTraffic";

    public static final String APP_ACTIVE_EVENT = "WXApplicationDidBecomeActiveEvent";

    public static final String SUBKEY_KEY = "subkey";

    public static final String MY_LOCATION_ICON_PATH_KEY = "mylocationIconPath";

    /**
     * Lower-case twin of ENABLE_TRAFFIC_KEY.
     */
    public static final String ENABLE_TRAFFIC_LOWER_KEY = "enabletraffic";

    public static final String SKEW_KEY = "skew";

}
