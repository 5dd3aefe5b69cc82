/*
 * Shared constants for the map component: numeric defaults such as animation duration, zoom,
 * timeout, page size, marker size and modes, plus the string keys, values and colors used in its
 * attributes and event payloads. Interface fields are implicitly public static final, so any
 * implementing class can use them unqualified.
 */
package com.huawei.fastapp;

/**
 * map component constants
 */
public interface MapConstants {
    int animationDurationMs = 500;
    int defaultZoom = 6;
    int NONE_VALUE = 0;
    /**
     * 10e-8 is 10 × 10⁻⁸, that is 1e-7, not 1e-8.
     */
    double EPSILON = 10e-8;
    int TIMEOUT_MS = 500;
    int PAGE_SIZE = 10;
    float MARKER_SIZE = 30f;
    float defaultOffsetX = 0f;
    float defaultOffsetY = 0F;
    int POINT_RADIUS = 5;
    int DEFAULT_INDEX = 0;
    int DEFAULT_MODE = 0;
    int MODE_FIVE = 5;
    int MODE_FORTY = 40;
    int MODE_ONE = 1;
    int MODE_TWO = 2;
    boolean FLAG_DISABLED = false;

    // event names
    String ANIMATION_END_EVENT = "animationEnd";

    String DISPLAY_KEY = "display";
    String MARKER_ID_KEY = "markerId";
    String calloutKey = "markerCallout";
    String markerAnchorYKey = "markerAnchorY";
    String widthKey = "width";
    String heightKey = "height";
    String alignXKey = "alignX";
    String alignYKey = "alignY";
    String xOffsetKey = "xOffset";
    String yOffsetKey = "yOffset";
    String POINT_KEY = "point";
    String southwestKey = "southwest";
    String northeastKey = "northeast";
    String IS_ENTER_KEY = "isEnter";
    String indoorInfoKey = "indoorInfo";
    String CAUSE_BY_KEY = "causeBy";
    String alwaysValue = "always";
    String byClickValue = "byclick";
    String wgs84Value = "wgs84";
    String GCJ02Value = "gcj02";
    String LAT_KEY = "latitude";
    String LON_KEY = "longitude";
    String whiteColor = "#ffffff";
    /**
     * Eight-digit colors read as #AARRGGBB, so the leading 00 makes this white fully transparent.
     */
    String transparentColor = "#00ffffff";
    String blackColor = "#000000";
    String grayColor = "#666666";
    String emptyString = "";
    String defaultSize = "30px";
    String zeroOffsetX = "0px";
    String zeroOffsetY = "0px";
    String centerValue = "center";
}
