/*
 * Builds the view used as a marker's callout. When the marker has a custom callout, it first asks
 * MapCustomCalloutHelper for a view built from the parameters found for that marker id. If no view
 * comes back, it returns either an empty placeholder or null, depending on invalidateEnabled.
 * Otherwise it inflates the standard info-window layout. It then styles the text and bubble from
 * marker.callout, or shows only the marker title when there is no callout.
 */
package com.syvonix.mop.plugins.maps.map.marker2

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.sdk.map.MapCustomCalloutHelper
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.map.MapComponent
import com.syvonix.mop.plugins.maps.map.model.Marker
import com.syvonix.mop.plugins.maps.map.navigation.ColorParser
import com.syvonix.mop.plugins.maps.map.navigation.findCustomCalloutParams
import com.syvonix.mop.plugins.maps.util.dimension.dpToPx
import com.syvonix.mop.plugins.maps.widget.bubblelayout.BubbleLayout
import kotlin.math.max

internal fun Context.createCalloutView(host: Host?, mapComponent: MapComponent, marker: Marker, invalidateEnabled: Boolean = true, invalidator: (() -> Unit)? = null): View? {
    if (marker.customCallout != null) {
        val parameter = findCustomCalloutParams(marker.id, mapComponent)
        if (parameter != null) {
            val customCalloutView = MapCustomCalloutHelper().createCustomCallout(this, host, parameter, invalidator)
            if (customCalloutView != null) {
                return customCalloutView
            }
        }

        // With invalidateEnabled true this function cannot return null on any path; the
        // invalidator lambdas in MarkerIconKt depend on that through their `!!`. The placeholder
        // is transparent and 1x1 so it is a valid, measurable view that draws nothing.
        return if (invalidateEnabled) {
            val fl = FrameLayout(this)
            fl.setBackgroundColor(0)
            fl.minimumWidth = 1
            fl.minimumHeight = 1
            fl
        } else {
            null
        }
    }
    val inflater = LayoutInflater.from(this)
    val calloutView = inflater.inflate(R.layout.marker_infowindow, null)
    val textView = calloutView.findViewById<TextView>(R.id.text)
    val callout = marker.callout
    if (callout != null) {
        val layout = calloutView.findViewById<BubbleLayout>(R.id.ll_shape)

        textView.text = callout.content
        callout.color?.run {
            textView.setTextColor(ColorParser.parseColor(this, 0xFF333333))
        }
        callout.fontSize?.run {
            // TextView.textSize takes its value in scaled pixels (sp), so fontSize is not
            // converted here.
            textView.textSize = toFloat()
        }
        // Any other value, including null, centers the text horizontally.
        textView.gravity = when (callout.textAlign) {
            "left" -> Gravity.LEFT
            "right" -> Gravity.RIGHT
            else -> Gravity.CENTER_HORIZONTAL
        }
        callout.bgColor?.run {
            layout.setBubbleColor(ColorParser.parseColor(this, 0xFFFFFFFF))
        }
        // The border width is kept in pixels because the arrow height below is derived from it.
        val borderWidth = dpToPx(this, callout.borderWidth).toFloat()
        layout.setStrokeWidth(borderWidth)
        callout.borderColor?.run {
            layout.setStrokeColor(ColorParser.parseColor(this, 0xFFFFFFFF))
        }
        layout.setCornersRadius(dpToPx(this, callout.borderRadius))
        callout.padding?.run {
            // Inside run, `this` is the padding number, so the view is passed to dpToPx to supply
            // a context.
            val padding = dpToPx(calloutView, toFloat())
            textView.setPadding(padding, padding, padding, padding)
        }
        // The arrow is at least twice the stroke width so a thick border cannot swallow it. For
        // example, a 10 px border gives 20 px, which wins over a 6 dp minimum of 12 px.
        layout.setArrowHeight(max(borderWidth * 2f, dpToPx(calloutView, 6).toFloat()))
        layout.setArrowPosition(layout.arrowWidth / 2f)
    } else {
        textView.text = marker.title
    }

    return calloutView
}
