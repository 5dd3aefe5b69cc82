/*
 * Landscape 4:3 sizes by name, width above height; each call builds a new map.
 */
package com.syvonix.lib.applet.surface.presets

import com.syvonix.lib.applet.utils.Size

internal object LandscapeSizePresets : () -> Map<String, Size> {

    override fun invoke() = mapOf(
        "small" to Size(384, 288),
        "medium" to Size(640, 480),
        "large" to Size(960, 720)
    )
}
