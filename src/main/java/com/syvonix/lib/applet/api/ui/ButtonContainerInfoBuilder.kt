package com.syvonix.lib.applet.api.ui

import android.view.View
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.pxToDp
import org.json.JSONObject

/**
 * The capsule's button container as the bounding rectangle an applet reads: left, top, right,
 * bottom, width and height in dp, in the applet window's coordinates.
 */
class ButtonContainerInfoBuilder(private val host: Host) {

    fun build(buttonContainer: View): JSONObject {
        val location = IntArray(2)
        buttonContainer.getLocationInWindow(location)
        val activity = host.activity
        val left = location[0]
        val top = location[1]
        return JSONObject()
            .put("left", activity.pxToDp(left))
            .put("top", activity.pxToDp(top))
            .put("right", activity.pxToDp(left + buttonContainer.width))
            .put("bottom", activity.pxToDp(top + buttonContainer.height))
            .put("width", activity.pxToDp(buttonContainer.width))
            .put("height", activity.pxToDp(buttonContainer.height))
    }
}
