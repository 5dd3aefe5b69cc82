/*
 * Connects the common marker controller to a Google map obtained from GoogleMapAdapter. Marker
 * clicks and info-window clicks go to the base controller's handlers, and every info window is
 * built from the common model of its marker. The inner creator adds or updates a marker and
 * registers it with the base class.
 */
package com.syvonix.mop.plugins.maps.map.marker

import android.view.View
import com.syvonix.mop.plugins.maps.map.marker2.MarkerIconKt
import com.syvonix.mop.plugins.maps.map.builder.createCalloutView
import com.syvonix.mop.plugins.maps.map.google.GoogleMapAdapter
import com.syvonix.mop.plugins.maps.map.navigation.MapProvider
import com.syvonix.mop.plugins.maps.map.navigation.MapUtils
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

internal class GoogleMarkerController(private val holder: GoogleMapAdapter) : BaseMarkerController<Marker, MarkerOptions>() {

    override fun bindListeners() {
        val map = holder.getGoogleMap()
        map.setOnInfoWindowClickListener { marker -> handleInfoWindowClick(marker) }
        map.setOnMarkerClickListener { marker -> handleMarkerClick(marker) }
        map.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {

            override fun getInfoWindow(marker: Marker): View {
                // The adapter must also be a SupportMapFragment for this cast. Unlike the AMap
                // path, the marker's attached object is not checked, so every marker gets a
                // callout, and a null conversion or view throws.
                val context = (holder as SupportMapFragment).context
                return createCalloutView(context, holder.host, holder, MapUtils.toCommon(MapProvider.GOOGLE, marker)!!)!!
            }

            // Because getInfoWindow always returns a view, the map uses that view in place of
            // these contents.
            override fun getInfoContents(marker: Marker): View? {
                return null
            }

        })
    }

    override fun createCreator(): BaseMarkerController<Marker, MarkerOptions>.BaseMarkerCreator {
        return GoogleMarkerCreator()
    }

    override fun removeMarker(marker: Marker) {
        marker.remove()
    }

    internal inner class GoogleMarkerCreator : BaseMarkerController<Marker, MarkerOptions>.BaseMarkerCreator() {

        override fun create(options: MarkerOptions, source: com.syvonix.mop.plugins.maps.map.model.Marker?): Marker {
            val marker = if (source == null) {
                holder.getGoogleMap().addMarker(options)
            } else {
                MarkerIconKt.updateMarker(holder, source, options)
            }
            super.register(marker)
            return marker
        }

    }

}
