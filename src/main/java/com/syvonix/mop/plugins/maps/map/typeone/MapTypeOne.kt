package com.syvonix.mop.plugins.maps.map.typeone

import com.syvonix.mop.plugins.maps.map.MapApi

/** A map of the AMap map SDK (MapProvider's order). That SDK is not served on this host: no map of this type is made. */
interface MapTypeOne : MapApi
