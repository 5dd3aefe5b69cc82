/*
 * Receives the result of loading a marker icon from a network URL and applies it on the hosting
 * activity's UI thread. On success the bitmap is rescaled to the device density before scaleIcon
 * and computeCalloutAnchor. On failure the bundled default marker drawable goes through the same
 * two steps. markerRef is read only when the callback runs, so a marker added in the meantime gets
 * its icon replaced directly.
 */
package com.syvonix.mop.plugins.maps.map.marker2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.map.google.GoogleMapAdapter
import com.syvonix.mop.plugins.maps.map.model.Marker
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.MarkerOptions
import kotlin.jvm.internal.Ref

internal class IconLoadCallback(
        private val adapter: GoogleMapAdapter,
        private val densityDpi: Int,
        private val options: MarkerOptions,
        private val marker: Marker,
        private val markerRef: Ref.ObjectRef<com.google.android.gms.maps.model.Marker?>
) : BitmapCallback {
    override fun onLoadSuccess(bitmap: Bitmap) {
        // The adapter must be a SupportMapFragment. If the fragment is no longer attached, the
        // result is dropped silently.
        val activity = (adapter as SupportMapFragment).activity ?: return
        activity.runOnUiThread {
            // network icons are treated as 480 dpi images
            val radio = 1f * densityDpi / 480
            val scaledWidth = (bitmap.width * radio).toInt()
            val scaledHeight = (bitmap.height * radio).toInt()
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)
            // markerRef.element is still null if the load finished before addMarker assigned it.
            // In that case only the options are updated.
            val updatedBitmap = activity.scaleIcon(options, scaledBitmap, marker, markerRef.element)
            activity.computeCalloutAnchor(options, updatedBitmap.width, updatedBitmap.height, marker, markerRef.element)
        }
    }

    override fun onLoadFailure() {
        val activity = (adapter as SupportMapFragment).activity ?: return
        activity.runOnUiThread {
            val bitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.ic_default_marker)
            val updatedBitmap = activity.scaleIcon(options, bitmap, marker, markerRef.element)
            activity.computeCalloutAnchor(options, updatedBitmap.width, updatedBitmap.height, marker, markerRef.element)
        }
    }
}
