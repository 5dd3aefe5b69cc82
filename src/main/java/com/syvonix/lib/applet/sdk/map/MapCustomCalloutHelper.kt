/*
 * Builds a callout view from a tree of cover parameters, all rendered through one
 * CoverViewManager. The root is drawn at the origin of a transparent FrameLayout, and its
 * descendants are shifted by the root's original position. A created flag holds back the render
 * callback until construction ends.
 */
package com.syvonix.lib.applet.sdk.map

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.sdk.map.model.CustomCalloutCoverParams
import com.syvonix.lib.applet.widget.coverview.render.CoverLayout
import com.syvonix.lib.applet.widget.coverview.render.CoverViewManager
import com.google.gson.Gson

internal class MapCustomCalloutHelper {

    private var created = false

    fun createCustomCallout(
        context: Context,
        host: Host?,
        customCalloutCoverParams: CustomCalloutCoverParams?,
        renderCallback: (() -> Unit)? = null
    ): View? {
        if (customCalloutCoverParams != null) {
            // Reset on each call so that render notifications fired while this callout is being
            // built do not reach renderCallback.
            created = false
            val flContainer = FrameLayout(context)
            flContainer.setBackgroundColor(Color.TRANSPARENT)

            customCalloutCoverParams.data?.let { params ->
                val fgView = CoverLayout(context)
                val wvView = CoverLayout(context)
                val calloutView = CoverViewManager(
                    host,
                    null,
                    fgView,
                    wvView,
                    emptyList(),
                    false
                ) {
                    // Only report rendering once the callout has been fully built
                    if (created) {
                        renderCallback?.invoke()
                    }
                }

                // A root at left 30, top 10 is drawn at 0,0, and a child at 40,25 becomes 10,15. A
                // missing position means no shift.
                val offsetLeft = params.position?.left ?: 0f
                val offsetTop = params.position?.top ?: 0f
                params.position?.offsetLeft = 0f
                params.position?.offsetTop = 0f
                params.position?.left = 0f
                params.position?.top = 0f

                val gson = Gson()
                calloutView.addCoverView(gson.toJson(params), null)

                CalloutOffsetAction(offsetLeft, offsetTop, calloutView, gson)
                    .offsetCoverParams(customCalloutCoverParams.child)

                flContainer.addView(fgView)
                // -1 is MATCH_PARENT for both width and height.
                flContainer.addView(wvView, -1, -1)
            }

            // Also set when data is null, in which case an empty container is returned.
            created = true
            return flContainer
        } else {
            return null
        }
    }
}
