/*
 * Binds MapTask to a map of type three; it adds nothing, so each call runs MapTask's code
 * unchanged as it stands.
 */
package com.syvonix.mop.plugins.maps.map.typethree

import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.mop.plugins.maps.map.MapTask

class MapTypeThreeTask(
    activity: FragmentActivity,
    mapId: String,
    map: MapTypeThree,
    event: String,
    callback: ICallback
) : MapTask(activity, mapId, map, event, callback)
