/*
 * Binds MapTask to a MapTypeTwo map; it adds nothing, so each call runs MapTask's code unchanged.
 */
package com.syvonix.mop.plugins.maps.map.typetwo

import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.mop.plugins.maps.map.MapTask

class MapTypeTwoTask(
    activity: FragmentActivity,
    mapId: String,
    map: MapTypeTwo,
    event: String,
    callback: ICallback
) : MapTask(activity, mapId, map, event, callback)
