package com.syvonix.lib.applet.sdk.location

/**
 * The coordinate systems a location client reports in. The lower-cased names ("wgs84", "gcj02",
 * "bd09ll") are the type strings that the maps and navigation code compare.
 */
enum class CoordType {
    WGS84,
    GCJ02,
    BD09LL
}
