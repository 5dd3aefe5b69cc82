/*
 * Connects the common marker controller to an AMap map. bindListeners forwards marker clicks and
 * info-window clicks to the base controller's handlers and supplies callout views. The inner
 * creator either adds a fresh marker or hands an existing model marker to AMapMarkerUpdater, then
 * registers the result with the base class. The holder adapter must also be a
 * TextureSupportMapFragment, because both paths cast it to reach the map and the cast throws
 * otherwise.
 */
package com.syvonix.mop.plugins.maps.map.marker

import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.TextureSupportMapFragment
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.syvonix.mop.plugins.maps.map.amap.AMapAdapter
import com.syvonix.mop.plugins.maps.map.marker2.AMapMarkerUpdater
import com.syvonix.mop.plugins.maps.map.builder.createCalloutView
import com.syvonix.mop.plugins.maps.map.navigation.MapProvider
import com.syvonix.mop.plugins.maps.map.navigation.MapUtils

internal class AMapMarkerController(private val holder: AMapAdapter) :
    BaseMarkerController<Marker, MarkerOptions>() {

    override fun bindListeners() {
        (holder as TextureSupportMapFragment).map.also { map ->
            map.setOnInfoWindowClickListener { marker -> handleInfoWindowClick(marker) }
            map.setOnMarkerClickListener { marker -> handleMarkerClick(marker) }
            map.setInfoWindowAdapter(object : AMap.InfoWindowAdapter {

                override fun getInfoWindow(marker: Marker): View {
                    val context = (holder as TextureSupportMapFragment).context
                    // Markers without an attached object get an empty info window
                    return if (marker.`object` != null) {
                        // The marker is converted to the common model for AMAP. Both that
                        // conversion and the callout view are asserted non-null, so a null from
                        // either throws instead of showing a window.
                        createCalloutView(
                            context,
                            holder.host,
                            holder,
                            MapUtils.toCommon(MapProvider.AMAP, marker)!!
                        )!!
                    } else {
                        View(context)
                    }
                }

                override fun getInfoContents(marker: Marker): View? {
                    return null
                }

            })
        }
    }

    override fun createCreator(): BaseMarkerController<Marker, MarkerOptions>.BaseMarkerCreator {
        return AMapMarkerCreator()
    }

    override fun removeMarker(marker: Marker) {
        marker.remove()
    }

    internal inner class AMapMarkerCreator : BaseMarkerController<Marker, MarkerOptions>.BaseMarkerCreator() {

        override fun create(options: MarkerOptions, source: com.syvonix.mop.plugins.maps.map.model.Marker?): Marker {
            // A null source means a brand-new marker; otherwise the updater works from the
            // existing model marker and the new options, and either way the returned marker is
            // registered.
            val marker = if (source == null) {
                (holder as TextureSupportMapFragment).map.addMarker(options)
            } else {
                AMapMarkerUpdater.updateMarker(holder, source, options)
            }
            super.register(marker)
            return marker
        }

    }

}
