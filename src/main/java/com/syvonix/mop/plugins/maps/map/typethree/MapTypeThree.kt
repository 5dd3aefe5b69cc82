package com.syvonix.mop.plugins.maps.map.typethree

import com.syvonix.mop.plugins.maps.map.MapApi

/** A map of the Tencent map SDK (MapProvider's order). That SDK is not served on this host: no map of this type is made. */
interface MapTypeThree : MapApi
