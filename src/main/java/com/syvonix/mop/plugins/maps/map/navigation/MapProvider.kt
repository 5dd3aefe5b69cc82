package com.syvonix.mop.plugins.maps.map.navigation

/**
 * Selects which SDK's marker class MapUtils casts to.
 */
enum class MapProvider {
    /** 高德地图 */
    AMAP,
    /** 百度地图 */
    BAIDU,
    /** 腾讯地图 */
    TENCENT,
    /** 谷歌地图 */
    GOOGLE
}
