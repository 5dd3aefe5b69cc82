/*
 * Reports whether each of four location SDKs can be used by trying to load one marker class from
 * it with Class.forName. A check returns true only if loading succeeds and false only on
 * ClassNotFoundException. Results are not cached, so every call repeats the lookup.
 */
package com.syvonix.mop.plugins.maps.location

/**
 * Checks which location SDKs are present on the classpath.
 */
internal object MapSdkDetector {
    @JvmStatic
    fun isAMapAvailable(): Boolean {
        return try {
            Class.forName("com.amap.api.location.AMapLocation")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    @JvmStatic
    fun isBaiduAvailable(): Boolean {
        return try {
            Class.forName("com.baidu.location.BDLocation")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    @JvmStatic
    fun isTencentAvailable(): Boolean {
        return try {
            Class.forName("com.tencent.map.geolocation.TencentLocation")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    @JvmStatic
    fun isGoogleAvailable(): Boolean {
        return try {
            Class.forName("com.google.android.gms.location.LocationResult")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }
}
