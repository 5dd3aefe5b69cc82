/*
 * Creates Google Maps markers from the plugin's Marker model and keeps each marker's icon and
 * info-window anchor in step. addMarker fills in position, alpha, rotation, zIndex, anchor and a
 * default icon, then picks the real icon source. That source is either the callout view rendered
 * to a bitmap, or iconPath loaded from a network URL, a local file, or the default drawable. Every
 * bitmap-icon path calls scaleIcon and then computeCalloutAnchor, so the anchor uses the final
 * icon size. markerRef is shared with the asynchronous callback and the invalidator lambdas.
 * Because it is assigned only after googleMap.addMarker, earlier work can change only the options.
 */
package com.syvonix.mop.plugins.maps.map.marker2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.webkit.URLUtil
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.map.google.GoogleMapAdapter
import com.syvonix.mop.plugins.maps.map.model.Marker
import com.syvonix.mop.plugins.maps.map.navigation.shouldShowCallout
import com.syvonix.mop.plugins.maps.util.BitmapUtils
import com.syvonix.mop.plugins.maps.util.dimension.dpToPx
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Resizes the icon to the marker's width and height, converted with dpToPx, only when both are
 * positive; otherwise the bitmap keeps its own size. It returns the bitmap actually used so the
 * caller can size the anchor from it.
 */
internal fun Context.scaleIcon(options: MarkerOptions, iconBitmap: Bitmap, marker: Marker, googleMarker: com.google.android.gms.maps.model.Marker?): Bitmap {
    var bitmap = iconBitmap
    var bitmapDescriptor: BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
    if ((marker.width ?: 0f) > 0 && (marker.height ?: 0f) > 0) {
        val width = dpToPx(this, marker.width!!)
        val height = dpToPx(this, marker.height!!)
        if (width != bitmap.width || height != bitmap.height) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
        }
    }
    options.icon(bitmapDescriptor)
    // Options no longer affect a marker once it has been added, so an existing marker gets the
    // same descriptor directly.
    googleMarker?.setIcon(options.icon)
    return bitmap
}

/**
 * Sets the info-window anchor as a fraction of the icon size, starting from top center (0.5, 0)
 * and shifted by the callout's anchor offset. A custom callout's offsets override a plain
 * callout's when both exist.
 */
internal fun Context.computeCalloutAnchor(options: MarkerOptions, iconWidth: Int, iconHeight: Int, marker: Marker, googleMarker: com.google.android.gms.maps.model.Marker?) {
    var calloutOffsetX = 0
    var calloutOffsetY = 0
    marker.callout?.let {
        calloutOffsetX = dpToPx(this, it.anchorX)
        calloutOffsetY = dpToPx(this, it.anchorY)
    }
    marker.customCallout?.let {
        calloutOffsetX = dpToPx(this, it.anchorX)
        calloutOffsetY = dpToPx(this, it.anchorY)
    }
    // For example, a 100 px wide icon with an offset converting to 20 px gives 0.5 + 0.2 = 0.7. A
    // zero size leaves the base value instead of dividing by zero.
    val anchorX = 0.5f + if (iconWidth != 0) 1f * calloutOffsetX / iconWidth else 0f
    val anchorY = 0f + if (iconHeight != 0) 1f * calloutOffsetY / iconHeight else 0f
    options.infoWindowAnchor(anchorX, anchorY)
    googleMarker?.setInfoWindowAnchor(anchorX, anchorY)
}

fun GoogleMapAdapter.addMarker(
    marker: Marker,
    options: MarkerOptions? = null
): com.google.android.gms.maps.model.Marker {
    val context = (this as SupportMapFragment).context
    // filled in once the marker has been added to the map
    val markerRef = Ref.ObjectRef<com.google.android.gms.maps.model.Marker?>()
    val markerOptions = options ?: MarkerOptions()
    // A position already set by the caller is kept.
    if (markerOptions.position == null) {
        markerOptions.position(LatLng(marker.latitude, marker.longitude))
    }
    // The default icon is set first so the marker has an icon even while a network load is pending
    // or when no callout view is produced.
    markerOptions.alpha(marker.alpha ?: 1.0f)
            .rotation(marker.rotate)
            .icon(BitmapDescriptorFactory.fromBitmap(BitmapUtils.defaultIcon()))
            .zIndex(marker.zIndex ?: 0f)
    marker.anchor?.let {
        markerOptions.anchor(it.x, it.y)
    }
    if (!shouldShowCallout(marker)) {
        // icon taken from iconPath
        val dm = context.resources.displayMetrics
        val iconPath = marker.iconPath
        if (URLUtil.isNetworkUrl(iconPath)) {
            // The marker is added below with the default icon; the callback later swaps in the
            // real one through markerRef.
            ImageLoader.get(context).load(iconPath, IconLoadCallback(this, dm.densityDpi, markerOptions, marker, markerRef))
        } else {
            val localFile = if (!iconPath.isNullOrEmpty())
                host?.appConfig?.getLocalFileAbsolutePath(context, iconPath) else null
            if (!localFile.isNullOrEmpty()) {
                val file = File(localFile)
                if (file.exists()) {
                    // local icons are treated as 480 dpi images
                    val options = BitmapFactory.Options()
                    // Decoding with these densities scales the image as it loads. For example, a
                    // 96 px image on a 320 dpi screen decodes to 64 px.
                    options.inDensity = 480
                    options.inTargetDensity = dm.densityDpi
                    val bitmap = BitmapFactory.decodeFile(localFile, options)
                    var newBitmap = bitmap
                    // A file that exists but cannot be decoded falls back to the default marker
                    // drawable.
                    if (bitmap == null) {
                        newBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_default_marker)
                    }
                    // The marker is passed as null because it does not exist yet; the icon and
                    // anchor travel to the map through markerOptions.
                    val updatedBitmap = context.scaleIcon(markerOptions, newBitmap, marker, null)
                    context.computeCalloutAnchor(markerOptions, updatedBitmap.width, updatedBitmap.height, marker, null)
                } else {
                    val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_default_marker)
                    val updatedBitmap = context.scaleIcon(markerOptions, bitmap, marker, null)
                    context.computeCalloutAnchor(markerOptions, updatedBitmap.width, updatedBitmap.height, marker, null)
                }
            } else {
                val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_default_marker)
                val updatedBitmap = context.scaleIcon(markerOptions, bitmap, marker, null)
                context.computeCalloutAnchor(markerOptions, updatedBitmap.width, updatedBitmap.height, marker, null)
            }
        }
    } else {
        // callout view drawn as the marker icon
        val view = context.createCalloutView(host, this, marker, false) {
            markerRef.element?.let {
                val calloutView = context.createCalloutView(host, this, marker)!!
                val icon = BitmapDescriptorFactory.fromBitmap(BitmapUtils.viewToBitmap(calloutView))
                it.setIcon(icon)
            }
        }
        if (view != null) {
            val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapUtils.viewToBitmap(view))
            markerOptions.icon(bitmapDescriptor)
        }
    }
    val googleMarker = googleMap.addMarker(markerOptions)
    // Assigned only now, which is why the earlier callbacks test markerRef.element for null.
    markerRef.element = googleMarker
    // The tag carries the source Marker model on the Google marker.
    googleMarker.tag = marker
    return googleMarker
}

/**
 * Redraws the callout icon of an already-added marker. Because the marker exists, the invalidator
 * sets the new icon directly. When the first build returns null, the current icon is left
 * unchanged.
 */
fun GoogleMapAdapter.setCalloutIcon(marker: Marker, googleMarker: com.google.android.gms.maps.model.Marker) {
    val context = (this as SupportMapFragment).context
    val view = context.createCalloutView(host, this, marker, false) {
        val calloutView = context.createCalloutView(host, this, marker)!!
        val icon = BitmapDescriptorFactory.fromBitmap(BitmapUtils.viewToBitmap(calloutView))
        googleMarker.setIcon(icon)
    }
    if (view != null) {
        val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapUtils.viewToBitmap(view))
        googleMarker.setIcon(bitmapDescriptor)
    }
}
