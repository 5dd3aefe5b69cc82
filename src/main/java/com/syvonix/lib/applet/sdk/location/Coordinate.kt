package com.syvonix.lib.applet.sdk.location

/** A latitude/longitude pair in degrees; the system it is in is known to the caller. */
data class Coordinate(val latitude: Double, val longitude: Double)
