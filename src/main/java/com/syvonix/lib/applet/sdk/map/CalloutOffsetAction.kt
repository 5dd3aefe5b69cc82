/*
 * Walks a tree of callout cover parameters recursively. It shifts each node's left and top by a
 * fixed offset and adds the node to the CoverViewManager, serialized as JSON, as either an image
 * view or a generic cover view.
 */
package com.syvonix.lib.applet.sdk.map

import com.syvonix.lib.applet.sdk.map.model.CustomCalloutCoverParams
import com.syvonix.lib.applet.widget.coverview.render.CoverViewManager
import com.google.gson.Gson

internal class CalloutOffsetAction(
    private val offsetLeft: Float,
    private val offsetTop: Float,
    private val coverView: CoverViewManager,
    private val gson: Gson
) {
    fun offsetCoverParams(list: List<CustomCalloutCoverParams>?) {
        list?.forEach {
            it.data?.let { coverParams ->
                coverParams.position?.let { position ->
                    position.left = position.left?.minus(offsetLeft)
                    position.top = position.top?.minus(offsetTop)
                }
                if (coverParams.type == "ImageView") {
                    coverView.addImageView(gson.toJson(coverParams), null)
                } else {
                    coverView.addCoverView(gson.toJson(coverParams), null)
                }
            }
            // Runs for every node, even one whose data is null, so that node's children are still
            // added. A null child list ends the recursion.
            offsetCoverParams(it.child)
        }
    }
}
