/*
 * Bridges plugin map code and four vendor map SDKs, any of which may be missing from the
 * classpath. SDK presence is probed by reflection, and the adapter type checks catch
 * NoClassDefFoundError, so callers can ask about any vendor without crashing when its classes are
 * absent. resolveMapType uses those probes to choose an SDK or return a localized error message.
 * The marker helpers take an untyped SDK marker plus a MapProvider, cast it to that vendor's
 * class, and translate position, rotation and the attached plugin Marker; if the provider does not
 * match the marker's real class, the cast throws.
 */
package com.syvonix.mop.plugins.maps.map.navigation

import android.content.Context
import android.content.pm.PackageManager
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.sdk.map.model.CustomCalloutCoverParams
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.util.PackageChecker
import com.syvonix.mop.plugins.maps.map.MapSDKInitializer
import com.syvonix.mop.plugins.maps.map.baidu.BaiduMapFragment
import com.syvonix.mop.plugins.maps.map.amap.AMapAdapter
import com.syvonix.mop.plugins.maps.map.google.GoogleMapAdapter
import com.syvonix.mop.plugins.maps.map.tencent.TencentMapAdapter
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.model.Marker
import com.syvonix.mop.plugins.maps.map.model.TencentLatLng
import java.util.Locale
import kotlin.math.atan2

object MapUtils {

    /**
     * Mirrors an angle within 0..360, for example 90 becomes 270. Zero is kept as zero rather than
     * becoming 360, so an unrotated marker stays at 0. The mapping is its own inverse, which lets
     * the get and set rotation helpers both apply it.
     */
    fun invertAngle(angle: Float): Float {
        return if (angle == 0F) {
            angle
        } else {
            360 - angle
        }
    }

    fun isGoogleMapInstalled(packageManager: PackageManager): Boolean {
        return PackageChecker.isInstalled("com.google.android.apps.maps", packageManager)
    }

    fun isTencentMapInstalled(packageManager: PackageManager): Boolean {
        return PackageChecker.isInstalled("com.tencent.map", packageManager)
    }

    fun isBaiduMapInstalled(packageManager: PackageManager): Boolean {
        return PackageChecker.isInstalled("com.baidu.BaiduMap", packageManager)
    }

    fun isAmapInstalled(packageManager: PackageManager): Boolean {
        return PackageChecker.isInstalled("com.autonavi.minimap", packageManager)
    }

    /**
     * Always returns true; no check is made.
     */
    fun isAvailable(): Boolean {
        return true
    }

    /**
     * Returns degrees in -180..180 from the raw latitude and longitude differences, with 0
     * pointing to increasing latitude and 90 to increasing longitude. For example, start (0,0) and
     * end (1,1) give atan2(1,1) = 45.
     */
    fun bearing(start: LatLng, end: LatLng): Double {
        return atan2(end.longitude - start.longitude, end.latitude - start.latitude) / Math.PI * 180
    }

    /**
     * The `is` check needs the adapter class loaded. If its SDK dependencies are missing, loading
     * fails with NoClassDefFoundError, which is caught and treated as "not this adapter".
     */
    fun isBaiduAdapter(map: com.syvonix.mop.plugins.maps.map.MapComponent): Boolean {
        return try {
            map is BaiduMapFragment
        } catch (ignored: NoClassDefFoundError) {
            false
        }
    }

    fun isAmapAdapter(map: com.syvonix.mop.plugins.maps.map.MapComponent): Boolean {
        return try {
            map is AMapAdapter
        } catch (ignored: NoClassDefFoundError) {
            false
        }
    }

    fun isGoogleAdapter(map: com.syvonix.mop.plugins.maps.map.MapComponent): Boolean {
        return try {
            map is GoogleMapAdapter
        } catch (ignored: NoClassDefFoundError) {
            false
        }
    }

    fun isTencentAdapter(map: com.syvonix.mop.plugins.maps.map.MapComponent): Boolean {
        return try {
            map is TencentMapAdapter
        } catch (ignored: NoClassDefFoundError) {
            false
        }
    }

    /**
     * Class.forName only succeeds when the vendor class is on the classpath. Only
     * ClassNotFoundException is caught, so any other loading error still propagates.
     */
    fun isAmapSdkPresent(): Boolean {
        return try {
            Class.forName("com.amap.api.maps.AMap")
            true
        } catch (ignored: ClassNotFoundException) {
            false
        }
    }

    fun isGoogleMapSdkPresent(): Boolean {
        return try {
            Class.forName("com.google.android.gms.maps.GoogleMap")
            true
        } catch (ignored: ClassNotFoundException) {
            false
        }
    }

    fun isTencentMapSdkPresent(): Boolean {
        return try {
            Class.forName("com.tencent.tencentmap.mapsdk.maps.TencentMap")
            true
        } catch (ignored: ClassNotFoundException) {
            false
        }
    }

    fun isBaiduMapSdkPresent(): Boolean {
        return try {
            Class.forName("com.baidu.mapapi.map.BaiduMap")
            true
        } catch (ignored: ClassNotFoundException) {
            false
        }
    }

    /**
     * Probes the AMap search library separately from the map SDK, since the map SDK can be present
     * without it.
     */
    fun isPoiSearchPresent(): Boolean {
        return try {
            Class.forName("com.amap.api.services.poisearch.PoiSearch")
            true
        } catch (ignored: ClassNotFoundException) {
            false
        }
    }

    /**
     * The else branch covers TENCENT, the only remaining enum value. The marker must be the SDK
     * class matching the provider, or the cast throws ClassCastException.
     */
    fun getMarkerPosition(provider: MapProvider, marker: Any): LatLng {
        return when (provider) {
            MapProvider.AMAP -> {
                (marker as com.amap.api.maps.model.Marker).position.let { LatLng(it.latitude, it.longitude) }
            }
            MapProvider.BAIDU -> {
                (marker as com.baidu.mapapi.map.Marker).position.let { LatLng(it.latitude, it.longitude) }
            }
            MapProvider.GOOGLE -> {
                (marker as com.google.android.gms.maps.model.Marker).position.let { LatLng(it.latitude, it.longitude) }
            }
            else -> {
                (marker as com.tencent.tencentmap.mapsdk.maps.model.Marker).position.let { LatLng(it.latitude, it.longitude) }
            }
        }
    }

    /**
     * Returns null both for a null marker and for an SDK marker that has no plugin Marker
     * attached.
     */
    fun getMarkerId(provider: MapProvider, marker: Any?): Long? {
        return if (marker != null) getMarker(provider, marker)?.id else null
    }

    /**
     * AMap and Baidu values pass through invertAngle on both read and write. A value set to 90 is
     * stored as 270 and read back as 90, so callers see the same convention for every provider.
     */
    fun getMarkerRotation(provider: MapProvider, marker: Any): Float {
        return when (provider) {
            MapProvider.AMAP -> {
                invertAngle((marker as com.amap.api.maps.model.Marker).rotateAngle)
            }
            MapProvider.BAIDU -> {
                invertAngle((marker as com.baidu.mapapi.map.Marker).rotate)
            }
            MapProvider.GOOGLE -> {
                (marker as com.google.android.gms.maps.model.Marker).rotation
            }
            else -> {
                (marker as com.tencent.tencentmap.mapsdk.maps.model.Marker).rotation
            }
        }
    }

    fun setMarkerRotation(provider: MapProvider, marker: Any, angle: Float) {
        when (provider) {
            MapProvider.AMAP -> {
                (marker as com.amap.api.maps.model.Marker).rotateAngle = invertAngle(angle)
            }
            MapProvider.BAIDU -> {
                (marker as com.baidu.mapapi.map.Marker).rotate = invertAngle(angle)
            }
            MapProvider.GOOGLE -> {
                (marker as com.google.android.gms.maps.model.Marker).rotation = angle
            }
            else -> {
                (marker as com.tencent.tencentmap.mapsdk.maps.model.Marker).rotation = angle
            }
        }
    }

    /**
     * Each SDK has its own LatLng class, so the plugin coordinates are rebuilt in the vendor's
     * type before assignment.
     */
    fun setMarkerPosition(provider: MapProvider, marker: Any, position: LatLng) {
        when (provider) {
            MapProvider.AMAP -> {
                (marker as com.amap.api.maps.model.Marker).position =
                        com.amap.api.maps.model.LatLng(position.latitude, position.longitude)
            }
            MapProvider.BAIDU -> {
                (marker as com.baidu.mapapi.map.Marker).position =
                        com.baidu.mapapi.model.LatLng(position.latitude, position.longitude)
            }
            MapProvider.GOOGLE -> {
                (marker as com.google.android.gms.maps.model.Marker).position =
                        com.google.android.gms.maps.model.LatLng(position.latitude, position.longitude)
            }
            else -> {
                (marker as com.tencent.tencentmap.mapsdk.maps.model.Marker).position =
                        TencentLatLng(position.latitude, position.longitude)
            }
        }
    }

    /**
     * Recovers the plugin Marker that was attached to the SDK marker. AMap stores it in `object`,
     * Baidu in the extras Bundle under key "marker", and Google and Tencent in `tag`. The safe
     * casts turn a missing or foreign attachment into null, and a null result is logged as a
     * warning.
     */
    fun getMarker(provider: MapProvider, marker: Any): Marker? {
        return when (provider) {
            MapProvider.AMAP -> {
                ((marker as com.amap.api.maps.model.Marker).`object` as? Marker)
            }
            MapProvider.BAIDU -> {
                @Suppress("DEPRECATION")
                ((marker as com.baidu.mapapi.map.Marker).extraInfo.getParcelable<Marker>("marker"))
            }
            MapProvider.GOOGLE -> {
                ((marker as com.google.android.gms.maps.model.Marker).tag as? Marker)
            }
            else -> {
                ((marker as com.tencent.tencentmap.mapsdk.maps.model.Marker).tag as? Marker)
            }
        }.also {
            if (it == null) {
                FLog.w("MapUtils", "getMarkerByMapMarker, maps internal marker:$marker")
            }
        }
    }

    /**
     * Returns (map type, error message): exactly one side is non-null once resolveMapPair
     * finishes.
     */
    fun resolveMapType(context: Context, mapType: String?): Pair<String?, String?> {
        // A null or "auto" request falls back to the configured map. A configured AUTO becomes
        // null, which resolveMapPair handles with its first-available-SDK search.
        return if (mapType == null || mapType == "auto") {
            resolveMapPair(InitializerUtils.getUsingMap(context).let {
                if (it == MapSDKInitializer.UsingMap.AUTO) {
                    null
                } else {
                    // Locale.ROOT keeps the lowercasing independent of the device locale, so the
                    // name can match the lowercase cases in resolveMapPair.
                    it.name.lowercase(Locale.ROOT)
                }
            }, context)
        } else {
            resolveMapPair(mapType, context)
        }
    }

    /**
     * An explicitly named type never falls back to another SDK. If its SDK is absent, the result
     * is null plus that vendor's error string.
     */
    private fun resolveMapPair(mapType: String?, context: Context): Pair<String?, String?> {
        return when (mapType) {
            "amap" -> {
                if (isAmapSdkPresent()) mapType to null else null to context.getString(R.string
                        .fin_maps_cannot_find_amap)
            }
            "google" -> {
                if (isGoogleMapSdkPresent()) mapType to null else null to context.getString(R.string
                        .fin_maps_cannot_find_google)
            }
            "tencent" -> {
                if (isTencentMapSdkPresent()) mapType to null else null to context.getString(R.string
                        .fin_maps_cannot_find_tencent)
            }
            "baidu" -> {
                if (isBaiduMapSdkPresent()) mapType to null else null to context.getString(R.string
                        .fin_maps_cannot_find_baidu)
            }
            else -> {
                // An unknown or null type takes the first SDK present, in the order amap, baidu,
                // tencent, google. For example, "xyz" with only the Google SDK present resolves to
                // ("google", null).
                when {
                    isAmapSdkPresent() -> "amap" to null
                    isBaiduMapSdkPresent() -> "baidu" to null
                    isTencentMapSdkPresent() -> "tencent" to null
                    isGoogleMapSdkPresent() -> "google" to null
                    else -> {
                        null to context.getString(R.string.fin_maps_cannot_find_any)
                    }
                }
            }
        }
    }

    /**
     * Null or empty input gives null, not an empty list.
     */
    fun deduplicateMarkers(markers: List<Marker>?): List<Marker>? {
        return if (markers.isNullOrEmpty()) {
            null
        } else {
            // The LinkedHashMap is keyed by id. A later marker with the same id replaces the
            // earlier value but keeps the first one's position, so ids [1, 2, 1] yield the second
            // id-1 marker followed by 2. All markers with a null id collapse into one entry.
            markers.fold(LinkedHashMap<Long?, Marker>()) { map, marker ->
                if (marker != null) {
                    map[marker.id] = marker
                }
                map
            }
                    .values.toList()
        }
    }

    /**
     * Returns the first params entry with an equal markerId, so a null markerId matches entries
     * whose markerId is null. If the map has no params list, the result is null.
     */
    fun findCustomCalloutParams(markerId: Long?, map: com.syvonix.mop.plugins.maps.map.MapComponent): CustomCalloutCoverParams? {
        return map.customCalloutParams?.find { (it.markerId == markerId) }
    }

    /**
     * The callout needs the display flag and at least one source of content: a custom callout, a
     * callout, or a title.
     */
    fun shouldShowCallout(marker: Marker): Boolean {
        return marker.displayWithCallout && (marker.customCallout != null || marker.callout != null || marker.title != null)
    }
}
