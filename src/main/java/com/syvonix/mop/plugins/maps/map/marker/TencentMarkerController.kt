/*
 * Connects the common marker controller to a Tencent map, reached by casting the holder adapter to
 * SupportMapFragment. Clicks on markers and info windows are forwarded to the base controller's
 * handlers, and callouts come from the common model of each marker. The inner creator adds a
 * marker or passes an existing model marker to TencentMarkerUpdater before registering the result.
 */
package com.syvonix.mop.plugins.maps.map.marker

import android.view.View
import com.syvonix.mop.plugins.maps.map.marker2.TencentMarkerUpdater
import com.syvonix.mop.plugins.maps.map.builder.createCalloutView
import com.syvonix.mop.plugins.maps.map.tencent.TencentMapAdapter
import com.syvonix.mop.plugins.maps.map.navigation.MapProvider
import com.syvonix.mop.plugins.maps.map.navigation.MapUtils
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions

internal class TencentMarkerController(private val holder: TencentMapAdapter) :
    BaseMarkerController<Marker, MarkerOptions>() {

    override fun bindListeners() {
        (holder as SupportMapFragment).map.also { map ->
            map.setOnInfoWindowClickListener(object : TencentMap.OnInfoWindowClickListener {
                override fun onInfoWindowClick(marker: Marker) {
                    handleInfoWindowClick(marker)
                }

                // Position-based info-window clicks are ignored; only the marker-based callback
                // above reaches the base controller.
                override fun onInfoWindowClickLocation(x: Int, y: Int, z: Int, w: Int) {
                }
            })
            map.setOnMarkerClickListener { marker -> handleMarkerClick(marker) }
            map.setInfoWindowAdapter(object : TencentMap.InfoWindowAdapter {

                override fun getInfoWindow(marker: Marker): View {
                    val context = (holder as SupportMapFragment).context
                    // Every marker gets a callout built for the TENCENT provider, and a null from
                    // the conversion or from createCalloutView throws through the non-null
                    // assertions.
                    return createCalloutView(context, holder.host, holder, MapUtils.toCommon(MapProvider.TENCENT, marker)!!)!!
                }

                override fun getInfoContents(marker: Marker): View? {
                    return null
                }

            })
        }
    }

    override fun createCreator(): BaseMarkerController<Marker, MarkerOptions>.BaseMarkerCreator {
        return TencentMarkerCreator()
    }

    override fun removeMarker(marker: Marker) {
        marker.remove()
    }

    internal inner class TencentMarkerCreator : BaseMarkerController<Marker, MarkerOptions>.BaseMarkerCreator() {

        override fun create(options: MarkerOptions, source: com.syvonix.mop.plugins.maps.map.model.Marker?): Marker {
            // Both branches end in register, so updated markers are tracked just like newly added
            // ones.
            val marker = if (source == null) {
                (holder as SupportMapFragment).map.addMarker(options)
            } else {
                TencentMarkerUpdater.updateMarker(holder, source, options)
            }
            super.register(marker)
            return marker
        }

    }

}
