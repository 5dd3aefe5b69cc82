/*
 * Turns an optional color string into an Int color, falling back to the given default when it is
 * null or unparsable.
 */
package com.syvonix.mop.plugins.maps.map.navigation

import com.syvonix.lib.applet.utils.ColorUtil

object ColorParser {

    fun parseColor(color: String?, default: Long): Int {
        return if (color == null) {
            default.toInt()
        } else {
            ColorUtil.parseColor(color, default.toInt())
        }
    }
}
