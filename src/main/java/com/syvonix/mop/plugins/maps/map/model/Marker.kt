package com.syvonix.mop.plugins.maps.map.model

/**
 * A marker as the applet gives it (map context addMarkers, parsed by Gson): [iconPath] is a path of the applet,
 * [rotate] degrees clockwise from north.
 */
data class Marker(
    val id: Long? = null,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val title: String? = null,
    val iconPath: String? = null,
    val rotate: Float? = null,
    val alpha: Float? = null,
    val zIndex: Float? = null
)
