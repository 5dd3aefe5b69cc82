/*
 * Binds MapTask to a map of type four; it adds nothing, so each call runs MapTask's code
 * unchanged.
 */
package com.syvonix.mop.plugins.maps.map.typefour

import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.mop.plugins.maps.map.MapTask

class MapTypeFourTask(
    activity: FragmentActivity,
    mapId: String,
    map: MapTypeFour,
    event: String,
    callback: ICallback
) : MapTask(activity, mapId, map, event, callback)
