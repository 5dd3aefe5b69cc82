/*
 * Binds MapTask to a map of type one; it adds nothing, so each call runs MapTask's code unchanged.
 */
package com.syvonix.mop.plugins.maps.map.typeone

import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.mop.plugins.maps.map.MapTask

class MapTypeOneTask(
    activity: FragmentActivity,
    mapId: String,
    map: MapTypeOne,
    event: String,
    callback: ICallback
) : MapTask(activity, mapId, map, event, callback)
