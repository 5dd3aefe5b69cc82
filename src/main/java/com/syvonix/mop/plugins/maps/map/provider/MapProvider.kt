/*
 * Enumerates the four map backends a caller can choose between.
 */
package com.syvonix.mop.plugins.maps.map.provider

internal enum class MapProvider {
    AMAP,
    BAIDU,
    TENCENT,
    GOOGLE
}
